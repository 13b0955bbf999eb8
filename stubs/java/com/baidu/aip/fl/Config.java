// Stand-in for the Baidu face-login sample (not served by any registry): the face service settings. No keys
// are given, so the stand-in service grants nothing.
package com.baidu.aip.fl;

public class Config {

    public static String groupID = "";
    public static String apiKey = "";
    public static String secretKey = "";
}
