/* Stand-in for a hashtag helper (none served): colours each #tag of a TextView and makes it clickable. */
package b.h.a.a.b_2;

/** Told the tag (without '#') that was tapped. */
public interface c_2 {
    void a(String tag);
}
