// Stand-in for the Baidu face-login sample (not served by any registry): a registered face found for a user.
// The stand-in service never finds one.
package com.baidu.aip.fl.model;

public class RegResult {
}
