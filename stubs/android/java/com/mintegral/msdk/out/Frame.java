// Stand-in for Mintegral's com.mintegral.msdk.out.Frame: a group of campaigns (only named here).
package com.mintegral.msdk.out;

public class Frame {
}
