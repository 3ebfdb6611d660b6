/*
 * Part of the stand-in for the app's backend server (see StandInServer): builds the files the
 * server hands out, since the real pictures and chapters can't be had. Placeholder PNGs of one
 * solid colour, the .macf chapter files in the format the player reads (resources, then the JSON
 * document, then the JSON's offset as an 8-byte little-endian trailer), a tiny WAV tone and the
 * update APK's bytes.
 */
package stubserver;

import com.google.gson.Gson;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class ChapterFiles {
    static final int PAGE_W = 720, PAGE_H = 1080, SPRITE = 240;

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private ChapterFiles() {
    }

    /** A w x h PNG of one solid colour. */
    static byte[] png(int w, int h, Color c) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Mixes c with white (f > 0) or black (f < 0) by |f|. */
    static Color tint(Color c, float f) {
        int t = f > 0 ? 255 : 0;
        float a = Math.abs(f);
        return new Color(Math.round(c.getRed() + (t - c.getRed()) * a),
                Math.round(c.getGreen() + (t - c.getGreen()) * a),
                Math.round(c.getBlue() + (t - c.getBlue()) * a));
    }

    /** A mono 8 kHz 8-bit PCM WAV holding a sine tone. */
    static byte[] wav(double seconds, double hz) {
        int rate = 8000, n = (int) (rate * seconds);
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) {
            b.put((byte) (128 + (int) (60 * Math.sin(2 * Math.PI * hz * i / rate))));
        }
        return b.array();
    }

    /** The update package: a small zip of its own, named by its version code. */
    static byte[] apk(int versionCode) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("stand-in.txt"));
            zip.write(("Stand-in update package, version code " + versionCode + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /**
     * The chapter as a .macf file: one still page per catalogue page, each its own colour. An
     * "animated" chapter's last page is instead a 2-second animation (a background layer and a
     * square sliding in); a "sound" chapter adds a clip to that animation and looping background
     * music.
     */
    static byte[] macf(StandInServer.Comic comic, StandInServer.Chapter ch) {
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        String prefix = comic.opus_id + "_" + ch.chapter_id + "_";
        Color base = Color.decode(comic.color);
        List<Object> scenes = new ArrayList<>();
        int pages = Math.max(1, ch.pages);
        for (int i = 0; i < pages; i++) {
            Color colour = tint(base, i % 2 == 0 ? 0.6f * i / pages : -0.5f * i / pages);
            int[] pic = add(blob, png(PAGE_W, PAGE_H, colour));
            List<Object> frames = new ArrayList<>();
            if (ch.animated && i == pages - 1) {
                // Animated pages go last: the reader's scroll mode lists pages only up to one.
                List<Object> audios = new ArrayList<>();
                Map<String, Object> back = frame(prefix + "p" + (i + 1) + ".png", pic, audios,
                        key(0, 0, 0, PAGE_W, PAGE_H, 255), key(50, 0, 0, PAGE_W, PAGE_H, 255));
                int[] sprite = add(blob, png(SPRITE, SPRITE, tint(base, -0.7f)));
                int y = (PAGE_H - SPRITE) / 2, x = (PAGE_W - SPRITE) / 2;
                frames.add(back);
                frames.add(frame(prefix + "sprite.png", sprite, new ArrayList<>(), key(0, -SPRITE, y, SPRITE, SPRITE, 0),
                        key(25, x, y, SPRITE, SPRITE, 255), key(50, x, y, SPRITE, SPRITE, 255)));
                if (ch.sound) {
                    int[] clip = add(blob, wav(0.4, 660));
                    audios.add(map("Stime", 200, "AudioPath", prefix + "a1.wav",
                            "ByteStart", clip[0], "ByteLength", clip[1]));
                }
            } else {
                frames.add(frame(prefix + "p" + (i + 1) + ".png", pic, new ArrayList<>(), key(0, 0, 0, PAGE_W, PAGE_H, 255)));
            }
            scenes.add(map("Width", PAGE_W, "Height", PAGE_H, "MFrame", frames));
        }
        Map<String, Object> head = map("Name", comic.opus_name, "Chapter", ch.chapter_name, "Author", comic.author,
                "ChapterCount", String.valueOf(comic.chapters.size()), "ScreenSize", map("Width", PAGE_W, "Heigth", PAGE_H));
        if (ch.sound) {
            int[] music = add(blob, wav(1.0, 330));
            head.put("Sound", map("FileName", prefix + "bg.wav", "IsLoop", true, "ByteStart", music[0], "ByteLength", music[1]));
        }
        int jsonStart = blob.size();
        byte[] json = new Gson().toJson(map("Fileheader", head, "MSence", scenes)).getBytes(StandardCharsets.UTF_8);
        blob.write(json, 0, json.length);
        byte[] trailer = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(jsonStart).array();
        blob.write(trailer, 0, trailer.length);
        return blob.toByteArray();
    }

    /** Appends bytes; returns {start, length}. */
    private static int[] add(ByteArrayOutputStream blob, byte[] bytes) {
        int start = blob.size();
        blob.write(bytes, 0, bytes.length);
        return new int[]{start, bytes.length};
    }

    private static Map<String, Object> frame(String pic, int[] range, List<Object> audios, Object... keyframes) {
        return map("Pic", pic, "ByteStart", range[0], "ByteLength", range[1], "Animate", List.of(keyframes), "Audios", audios);
    }

    /** A keyframe at tick stime (40 ms each). */
    private static Map<String, Object> key(int stime, int x, int y, int w, int h, int opacity) {
        return map("Stime", stime, "X", x, "Y", y, "W", w, "H", h, "Opacity", opacity);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
