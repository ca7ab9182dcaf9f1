/* Stand-in for the streaming engine (WebRTC with its renderer), which can't be had here: see README. */
package app.rtc;

public final class DataChannelParams {
    public final int a;
    public final int b;
    public final int c;
    public final int d;
    public final int e;
    public final int f;

    public DataChannelParams(int a, int b, int c, int d, int e, int f) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}
