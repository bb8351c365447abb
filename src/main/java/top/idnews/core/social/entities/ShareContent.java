package top.idnews.core.social.entities;

/**
 * What is shared: the text and the URL are sent; the image is named for share targets that take one.
 */
public class ShareContent {

    /**
     * Every field starts null and stays null until its setter runs; nothing here checks or
     * defaults a value.
     */
    private String url;
    private String text;
    private String imageUri;
    private String imageName;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }
}
