package unnamed;

/**
 * One tile of the intro's language grid: the image that shows the language.
 */
public class LanguageItem {

    /**
     * An image resource id; it is not checked here, so any int is taken as it is.
     */
    public int imageRes;

    public LanguageItem(int imageRes) {
        this.imageRes = imageRes;
    }
}
