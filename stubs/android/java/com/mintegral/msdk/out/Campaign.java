// Stand-in for Mintegral's com.mintegral.msdk.out.Campaign: one native ad, its texts made from the
// unit id it was loaded for.
package com.mintegral.msdk.out;

public class Campaign {
    private final String unitId;
    private final int index;

    Campaign(String unitId, int index) {
        this.unitId = unitId;
        this.index = index;
    }

    public String getAppName() {
        return "App " + index + " of " + unitId;
    }

    public String getAppDesc() {
        return "Ad " + index + " of " + unitId;
    }

    public String getPackageName() {
        return "com.ad" + index + "." + unitId.replaceAll("\\W", "_");
    }

    public String getAdCall() {
        // Always "Install" here; a real campaign carries its own call to action.
        return "Install";
    }
}
