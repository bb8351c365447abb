/*
 * Holds the display fields for one ad, filled from a network-specific ad object of type T that is
 * kept in oriAdEntity. Subclasses supply three parts: bindOriAdEntity copies data into the shared
 * fields, checkValid runs on every click before anything else, and describeOriEntity supplies the
 * oriEntity part of toString.
 */
package com.alsatec.fineadsdk.entities;

import android.view.View;

public abstract class AdEntity<T> implements View.OnClickListener {

    public Object tag;
    public String action = "";
    public String title = "";
    public String subTitle = "";
    public String describe = "";
    public String logoUrl = "";
    public String posterUrl = "";
    public String rating = "";
    public int width = 0;
    public int height = 0;
    public long loadTime = 0;
    public int adType = 0;
    public int showType = 0;
    public String adId;
    public String extraText = "";
    public View adView;
    /**
     * The network ad object. It may start as null and be set later, as
     * FacebookAdListener.matchesAd does.
     */
    public T oriAdEntity;

    /**
     * Only the ad object and showType are set here; every other field keeps its default until
     * bindOriAdEntity runs.
     */
    public AdEntity(T oriEntity, int showType) {
        this.oriAdEntity = oriEntity;
        this.showType = showType;
    }

    @Override
    public void onClick(View v) {
        // A click only runs the subclass check. In FacebookAdEntity that check throws
        // IllegalStateException when oriAdEntity is null.
        checkValid();
    }

    public abstract void bindOriAdEntity(T oriEntity);

    protected abstract void checkValid();

    protected abstract String describeOriEntity();

    @Override
    public String toString() {
        // The ad object is shown through describeOriEntity rather than its own toString.
        return "FineAdEntity{" +
                "action='" + action + '\'' +
                ", oriEntity=" + describeOriEntity() +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", describe='" + describe + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", posterUrl='" + posterUrl + '\'' +
                ", rating='" + rating + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", adType='" + adType + '\'' +
                ", showType='" + showType + '\'' +
                '}';
    }
}
