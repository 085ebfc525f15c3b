/*
 * 服务端替身（stand-in）：银行后台拿不到，这里只是本机上的一个替身，供应用和测试使用。
 */
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * 画 PNG：图形验证码（数字，自带 5×7 点阵，不依赖系统字体）与纯色占位图。
 */
final class Pictures {

    private Pictures() {
    }

    /** 数字 0-9 的 5×7 点阵，每行 5 位。 */
    private static final int[][] DIGITS = {
            {0x0E, 0x11, 0x13, 0x15, 0x19, 0x11, 0x0E},
            {0x04, 0x0C, 0x04, 0x04, 0x04, 0x04, 0x0E},
            {0x0E, 0x11, 0x01, 0x02, 0x04, 0x08, 0x1F},
            {0x1F, 0x02, 0x04, 0x02, 0x01, 0x11, 0x0E},
            {0x02, 0x06, 0x0A, 0x12, 0x1F, 0x02, 0x02},
            {0x1F, 0x10, 0x1E, 0x01, 0x01, 0x11, 0x0E},
            {0x06, 0x08, 0x10, 0x1E, 0x11, 0x11, 0x0E},
            {0x1F, 0x01, 0x02, 0x04, 0x08, 0x08, 0x08},
            {0x0E, 0x11, 0x11, 0x0E, 0x11, 0x11, 0x0E},
            {0x0E, 0x11, 0x11, 0x0F, 0x01, 0x02, 0x0C},
    };

    /** 验证码图：浅底、深色数字、少量噪点。 */
    static byte[] captcha(String digits, Random rnd) {
        int scale = 4;
        int w = digits.length() * 7 * scale + 2 * scale;
        int h = 11 * scale;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        fill(img, 0xF2F2E6);
        for (int i = 0; i < w * h / 30; i++) {
            img.setRGB(rnd.nextInt(w), rnd.nextInt(h), 0x999999);
        }
        for (int c = 0; c < digits.length(); c++) {
            int d = digits.charAt(c) - '0';
            if (d < 0 || d > 9) {
                continue;
            }
            int x0 = scale + c * 7 * scale;
            int y0 = 2 * scale + rnd.nextInt(scale);
            int color = 0x203060 + (c * 0x201000);
            for (int row = 0; row < 7; row++) {
                for (int col = 0; col < 5; col++) {
                    if ((DIGITS[d][row] & (0x10 >> col)) != 0) {
                        for (int dy = 0; dy < scale; dy++) {
                            for (int dx = 0; dx < scale; dx++) {
                                img.setRGB(x0 + col * scale + dx, y0 + row * scale + dy, color);
                            }
                        }
                    }
                }
            }
        }
        return encode(img);
    }

    /** 纯色占位图，中间一条浅色横带。 */
    static byte[] solid(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        fill(img, rgb);
        for (int y = h * 2 / 5; y < h * 3 / 5; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, 0xFFFFFF);
            }
        }
        return encode(img);
    }

    private static void fill(BufferedImage img, int rgb) {
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                img.setRGB(x, y, rgb);
            }
        }
    }

    private static byte[] encode(BufferedImage img) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bos);
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
