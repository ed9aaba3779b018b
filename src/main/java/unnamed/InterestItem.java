package unnamed;

/**
 * One tile of the intro's interest grid: the image that shows the interest.
 */
public class InterestItem {

    /**
     * An image resource id; it is not checked here, so any int is taken as it is.
     */
    public int imageRes;

    public InterestItem(int imageRes) {
        this.imageRes = imageRes;
    }
}
