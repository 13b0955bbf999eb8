// Stand-in for the Baidu face-login sample (not served by any registry): a face service access token. The
// stand-in service never issues one.
package com.baidu.aip.fl.model;

public class AccessToken {
}
