// Stand-in for the old Decoder.BASE64Encoder class, which can't be had here: Base64 (android.util.Base64)
// in lines of 76 characters joined by "\n", as that encoder writes it.
package Decoder;

import android.util.Base64;

public class BASE64Encoder {

    public String encode(byte[] data) {
        String plain = Base64.encodeToString(data, Base64.NO_WRAP);
        StringBuilder out = new StringBuilder(plain.length() + plain.length() / 76);
        for (int i = 0; i < plain.length(); i += 76) {
            if (i > 0) out.append('\n');
            out.append(plain, i, Math.min(i + 76, plain.length()));
        }
        return out.toString();
    }
}
