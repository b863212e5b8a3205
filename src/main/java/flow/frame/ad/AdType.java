/*
 * Value key for an ad source and a style id. equals and hashCode both use the two ints, so it
 * works as a map key: (2, 5) hashes to 2*31+5 = 67.
 */
package flow.frame.ad;

/**
 * 广告类型：广告源与该源下的广告样式，两者相同即视为同一类型
 */
public class AdType {
    public final int source;
    public final int type;

    public AdType(int source, int type) {
        this.source = source;
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdType)) return false;
        AdType other = (AdType) o;
        return source == other.source && type == other.type;
    }

    @Override
    public int hashCode() {
        return source * 31 + type;
    }
}
