package reedsolomon;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.ChecksumException;
import org.junit.Test;

public class ReedSolomonDecoderTest {

  /** message(x) times the generator (x - 3)(x - 3^2)...(x - 3^twoS), mod 929, highest degree first. */
  private static int[] codeword(int[] message, int twoS) {
    int[] c = message;
    int root = 1;
    for (int i = 1; i <= twoS; i++) {
      root = root * 3 % 929;
      int[] next = new int[c.length + 1];
      for (int j = 0; j < c.length; j++) {
        next[j] = (next[j] + c[j]) % 929;
        next[j + 1] = (next[j + 1] + 929 - c[j] * root % 929) % 929;
      }
      c = next;
    }
    return c;
  }

  @Test
  public void correctsUpToHalfTheCheckSymbols() throws ChecksumException {
    int[] sent = codeword(new int[] {5, 453, 178, 121, 239}, 4);
    int[] received = sent.clone();
    received[1] = 0;
    received[6] = 900;
    assertEquals(2, new ReedSolomonDecoder().decode(received, 4, null));
    assertArrayEquals(sent, received);
  }

  @Test
  public void refusesTooManyErrors() {
    int[] received = codeword(new int[] {5, 453, 178, 121, 239}, 4);
    received[0] = 1;
    received[2] = 2;
    received[4] = 3;
    assertThrows(ChecksumException.class, () -> new ReedSolomonDecoder().decode(received, 4, null));
    // Three errors (x - 3^3)(x - 3^4) leave the syndromes at 3^3 and 3^4 zero: the error locator
    // then has degree 0, with nothing to locate.
    int[] lowSyndromes = {0, 0, 0, 0, 0, 1, 821, 329};
    assertThrows(ChecksumException.class, () -> new ReedSolomonDecoder().decode(lowSyndromes, 4, null));
  }
}
