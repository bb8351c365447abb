package top.idnews.core.data.network.entity;

import com.alsatec.fineadsdk.entities.FineADInfoVo;
import com.google.gson.annotations.SerializedName;

/**
 * The server's pick for a lucky task: the offer to click (one of the ads sent) and what it pays.
 */
public class LuckyTask {

    @SerializedName("luckyOffer")
    public FineADInfoVo luckyOffer;

    @SerializedName("clickCoins")
    public int clickCoins;

    @SerializedName("money")
    public String money;

    /**
     * Read through getClickTask, and left false when the server omits it.
     */
    @SerializedName("clickTask")
    private boolean clickTask;

    public boolean getClickTask() {
        return clickTask;
    }

    @Override
    public String toString() {
        // Prints every field, with luckyOffer through its own toString.
        return "LuckyTask{luckyOffer=" + luckyOffer + ", clickCoins=" + clickCoins + ", money=" + money
                + ", clickTask=" + clickTask + "}";
    }
}
