// Stand-in for the small "Decoder" Base64 library (Decoder.BASE64Encoder), which can't be had here.
// It hands on to the JDK's java.util.Base64.
package Decoder;

import java.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
