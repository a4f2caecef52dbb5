// Local stand-in for the Umeng update SDK: details of a found update (the stand-in never finds one).
package com.umeng.update;

public class o {
}
