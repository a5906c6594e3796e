package decoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import bits.BitSource;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import org.junit.Test;

public class SegmentDecoderTest {

  private static SegmentDecoder decoder(String bits) {
    BitArray array = new BitArray();
    for (char c : bits.replace(" ", "").toCharArray()) {
      array.appendBit(c == '1');
    }
    return new SegmentDecoder(new BitSource(array));
  }

  @Test
  public void decodesNumericAlphanumericAndIsoFields() throws Exception {
    String bits = "0010011 0010101" // numeric 10 12
        + " 1111000" // FNC1 then 2, which opens the next field
        + " 0011000 0000" // numeric 1 5, latch to alphanumeric
        + " 100000 100001 111100 01111" // A B - FNC1
        + " 01110 00110 00100" // 9 1, latch to ISO/IEC 646
        + " 1110001 1110010 00100" // x y, latch to alphanumeric
        + " 111001"; // Z
    assertEquals("(10)12(21)5AB-(91)xyZ", decoder(bits).decode(new StringBuilder(), 0));
  }

  @Test
  public void rejectsUnknownIdentifierAndBadDigit() {
    assertThrows(NotFoundException.class,
        () -> decoder("0001100 0010011").decode(new StringBuilder(), 0)); // 04 is no AI
    assertThrows(FormatException.class,
        () -> decoder("0010011 1111").decode(new StringBuilder(), 0)); // 4-bit tail 15 gives digit 14
  }
}
