/* Stand-in for the streaming engine (WebRTC with its renderer), which can't be had here: see README. */
package app.rtc.stats;

/** One stats snapshot of the stream; timestamp in ms. */
public final class RtcStats {
    public boolean valid;
    public long latency;
    public long packetLoss;
    public long packetsLost;
    public long packetsReceived;
    public long bytesReceived;
    public long timestamp;
    public double bitrate;
    public int fpsReceived;
    public int fpsDecoded;
    public int fpsOutput;
    public int nackCount;
    public int currentDelayMs;
    public int decodeMs;
    public int jitterMs;
    public String width = "0";
    public String height = "0";
    public String codecName;
    public String decoderName;
    public int decodeCount;
    public int lastDecodeSize;

    public int getDecodeCount() {
        return decodeCount;
    }

    public int getLastDecodeSize() {
        return lastDecodeSize;
    }
}
