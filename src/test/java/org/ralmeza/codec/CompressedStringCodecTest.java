/*
 * Checks CompressedStringCodec as a pure string transform, with no Android runtime involved.
 * Encoding hides any text, including non-ASCII text, as uppercase letters, and decoding with the
 * same key gives it back. Decoding returns null for a wrong key, a letter outside A–Z or a changed
 * letter. compress and decompress sit as a separate layer that leaves text alone when gzip cannot
 * shrink it, and every operation maps empty input to empty output.
 */
package org.ralmeza.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CompressedStringCodecTest {

    /**
     * The samples cover plain ASCII, punctuation, CJK characters with digits, and a character
     * written as a UTF-16 surrogate pair, so multi-byte UTF-8 and supplementary code points both
     * pass through the codec.
     */
    private static final String[] TEXTS =
            {"meet at 10", "Hello, World", "你好世界 42", "hi \uD83D\uDE00"};

    @Test
    public void encodeThenDecodeWithTheSameKeyGivesTheTextBack() {
        for (String text : TEXTS) {
            // Both checksum settings are decoded by the same two-argument decode, so decode has to
            // tell from the letters alone whether a checksum is present.
            for (boolean checksum : new boolean[]{true, false}) {
                String hidden = CompressedStringCodec.encode(text, "k", checksum);
                // The hidden text is passed as the failure message, so a stray character in it
                // shows up in the report.
                assertTrue(hidden, hidden.matches("[A-Z]+"));
                assertEquals(text, CompressedStringCodec.decode(hidden, "k"));
            }
        }
    }

    @Test
    public void decodeRefusesAnotherKeyAForeignLetterAndAChangedChecksum() {
        String hidden = CompressedStringCodec.encode("meet at 10", "k");
        assertNull(CompressedStringCodec.decode(hidden, "K"));
        assertNull(CompressedStringCodec.decode(hidden + "a", "k"));
        char last = hidden.charAt(hidden.length() - 1);
        // Swaps the last letter for a different one, using B when it was A and A otherwise, so the
        // string always changes by exactly one letter.
        String changed = hidden.substring(0, hidden.length() - 1) + (last == 'A' ? 'B' : 'A');
        assertNull(CompressedStringCodec.decode(changed, "k"));
    }

    @Test
    public void compressKeepsWhatGzipCannotShrinkAndMarksWhatItCan() {
        assertEquals("ABCDEF", CompressedStringCodec.compress("ABCDEF"));
        // A new char array is all '\0', so the replace gives 200 copies of Q, which gzip shrinks
        // well below 200 letters.
        String text = new String(new char[200]).replace('\0', 'Q');
        String packed = CompressedStringCodec.compress(text);
        assertTrue(packed, packed.matches("X[A-Z]+") && packed.length() < text.length());
        assertEquals(text, CompressedStringCodec.decompress(packed));
        // Input with no X marker passes through decompress unchanged.
        assertEquals("ABCDEF", CompressedStringCodec.decompress("ABCDEF"));
    }

    @Test
    public void emptyInGivesEmptyOut() {
        assertEquals("", CompressedStringCodec.encode("", "k"));
        assertEquals("", CompressedStringCodec.decode("", "k"));
        assertEquals("", CompressedStringCodec.compress(""));
        assertEquals("", CompressedStringCodec.decompress(""));
    }
}
