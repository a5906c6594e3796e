/*
 * Turns the bits of a BitSource into text by walking them in segments, each parsed through
 * numeric, alphanumeric and ISO/IEC 646 blocks that switch modes on latch patterns. decode calls
 * decodeSegment repeatedly; each call clears the shared buffer, seeds it with any value left over
 * from the previous segment, seeks the shared cursor and runs parseBlocks. parseBlocks dispatches
 * to one block parser per cursor mode until a block ends the segment or consumes nothing. Block
 * parsers test the next bits with the isStill methods, read them through readBits and append
 * decoded characters to the buffer. Cursor and buffer are instance state, so calls on one instance
 * must not interleave.
 */
package decoding;

import bits.BitSource;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

final class SegmentDecoder {
   private final BitSource information;
   /**
    * Holds the read position and current mode shared by every parse method.
    */
   private final SegmentCursor cursor = new SegmentCursor();
   /**
    * Text of the segment being built; decodeSegment empties it at the start of each segment.
    */
   private final StringBuilder buffer = new StringBuilder();

   SegmentDecoder(BitSource information) {
      this.information = information;
   }

   /**
    * Reads 5 bits first: 15 gives char code 36 and 5..14 add 43, so 7 gives code 50. Any other
    * 5-bit prefix is reread as 6 bits, where 32..57 add 33 and 58..62 come from the table. Returns
    * the position past the consumed bits; a 6-bit value outside 32..62 throws
    * IllegalStateException rather than FormatException.
    */
   private DecodedChar decodeAlphanumeric(int position) {
      int value = this.readBits(position, 5);
      if (value == 15) {
         return new DecodedChar(position + 5, (char)36);
      } else if (value >= 5 && value < 15) {
         return new DecodedChar(position + 5, (char)(value + 43));
      } else {
         value = this.readBits(position, 6);
         if (value >= 32 && value < 58) {
            return new DecodedChar(position + 6, (char)(value + 33));
         } else {
            char character;
            switch(value) {
            case 58:
               character = 42;
               break;
            case 59:
               character = 44;
               break;
            case 60:
               character = 45;
               break;
            case 61:
               character = 46;
               break;
            case 62:
               character = 47;
               break;
            default:
               StringBuilder message = new StringBuilder();
               message.append("Decoding invalid alphanumeric value: ");
               message.append(value);
               throw new IllegalStateException(message.toString());
            }

            return new DecodedChar(position + 6, character);
         }
      }
   }

   /**
    * Tries widths of 5, 7 and 8 bits in turn: 5-bit 15 and 5..14 consume 5 bits, 7-bit 64..89 add
    * 1 and 90..115 add 7 (so 70 gives code 71), and 8-bit 232..252 use the table. Any other 8-bit
    * value throws FormatException.
    */
   private DecodedChar decodeIsoIec646(int position) throws FormatException {
      int value = this.readBits(position, 5);
      char character;
      if (value == 15) {
         character = '$';
         return new DecodedChar(position + 5, character);
      } else {
         if (value >= 5 && value < 15) {
            // Values 5..14 fall through to the end of the method, where they are consumed as 5
            // bits.
            value += 43;
         } else {
            value = this.readBits(position, 7);
            if (value >= 64 && value < 90) {
               character = (char)(value + 1);
               return new DecodedChar(position + 7, character);
            }

            if (value >= 90 && value < 116) {
               character = (char)(value + 7);
               return new DecodedChar(position + 7, character);
            }

            value = this.readBits(position, 8);
            switch(value) {
            case 232:
               character = 33;
               break;
            case 233:
               character = 34;
               break;
            case 234:
               character = 37;
               break;
            case 235:
               character = 38;
               break;
            case 236:
               character = 39;
               break;
            case 237:
               character = 40;
               break;
            case 238:
               character = 41;
               break;
            case 239:
               character = 42;
               break;
            case 240:
               character = 43;
               break;
            case 241:
               character = 44;
               break;
            case 242:
               character = 45;
               break;
            case 243:
               character = 46;
               break;
            case 244:
               character = 47;
               break;
            case 245:
               character = 58;
               break;
            case 246:
               character = 59;
               break;
            case 247:
               character = 60;
               break;
            case 248:
               character = 61;
               break;
            case 249:
               character = 62;
               break;
            case 250:
               character = 63;
               break;
            case 251:
               character = 95;
               break;
            case 252:
               character = 32;
               break;
            default:
               throw FormatException.getFormatInstance();
            }

            return new DecodedChar(position + 8, character);
         }

         character = (char)value;
         return new DecodedChar(position + 5, character);
      }
   }

   /**
    * Normally reads 7 bits, subtracts 8 and splits the result in base 11: 7-bit 42 gives 34, so
    * first value 3 and remainder 1.
    */
   private NumericStep decodeNumeric(int position) throws FormatException {
      int end = position + 7;
      if (end > this.information.getSize()) {
         // Fewer than seven bits left: only a four-bit value remains
         int value = this.readBits(position, 4);
         // Zero yields 10 for both values; otherwise value v yields v-1 and 10, so 5 gives 4 and
         // 10. The step ends at the source size, so all of the four to six bits left are consumed.
         if (value == 0) {
            return new NumericStep(this.information.getSize(), 10, 10);
         } else {
            return new NumericStep(this.information.getSize(), value - 1, 10);
         }
      } else {
         int value = this.readBits(position, 7) - 8;
         return new NumericStep(end, value / 11, value % 11);
      }
   }

   /**
    * Builds the value most significant bit first: bits 1, 0, 1 with length 3 give 4 | 1 = 5.
    */
   static int extractBits(BitSource source, int start, int length) {
      int result = 0;

      int i;
      for(i = 0; i < length; ++i) {
         int next = result;
         if (source.getBit(start + i)) {
            next = result | 1 << length - i - 1;
         }

         result = next;
      }

      return result;
   }

   // True if the next three bits are all zero.
   private boolean hasThreeBitLatch(int position) {
      // Unlike the four- and five-bit checks, all three bits must lie inside the source.
      int end = position + 3;
      if (end > this.information.getSize()) {
         return false;
      } else {
         while(position < end) {
            if (this.information.getBit(position)) {
               return false;
            }

            ++position;
         }

         return true;
      }
   }

   // True if the next five bits read 00100; bits past the end are ignored.
   private boolean hasFiveBitLatch(int position) {
      // At least one bit must remain; with only two zero bits left, bit 2 is never checked and the
      // method still returns true.
      if (position + 1 > this.information.getSize()) {
         return false;
      } else {
         for(int i = 0; i < 5 && i + position < this.information.getSize(); ++i) {
            if (i == 2) {
               if (!this.information.getBit(position + 2)) {
                  return false;
               }
            } else if (this.information.getBit(position + i)) {
               return false;
            }
         }

         return true;
      }
   }

   // True if the next four bits are all zero; bits past the end are ignored.
   private boolean hasFourBitLatch(int position) {
      // Needs at least one bit, so a single trailing zero counts as a latch.
      if (position + 1 > this.information.getSize()) {
         return false;
      } else {
         for(int i = 0; i < 4 && i + position < this.information.getSize(); ++i) {
            if (this.information.getBit(position + i)) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Accepts a 5-bit value 5..15 or, when six bits remain, a 6-bit value 16..62; with fewer than
    * five bits left it is false.
    */
   private boolean isStillAlphanumeric(int position) {
      if (position + 5 > this.information.getSize()) {
         return false;
      } else {
         int value = this.readBits(position, 5);
         if (value >= 5 && value < 16) {
            return true;
         } else if (position + 6 > this.information.getSize()) {
            return false;
         } else {
            position = this.readBits(position, 6);
            return position >= 16 && position < 63;
         }
      }
   }

   /**
    * Accepts a 5-bit value 5..15, a 7-bit value 64..115 or an 8-bit value 232..252, reading a
    * wider value only when enough bits remain.
    */
   private boolean isStillIsoIec646(int position) {
      if (position + 5 > this.information.getSize()) {
         return false;
      } else {
         int value = this.readBits(position, 5);
         if (value >= 5 && value < 16) {
            return true;
         } else if (position + 7 > this.information.getSize()) {
            return false;
         } else {
            value = this.readBits(position, 7);
            if (value >= 64 && value < 116) {
               return true;
            } else if (position + 8 > this.information.getSize()) {
               return false;
            } else {
               position = this.readBits(position, 8);
               return position >= 232 && position < 253;
            }
         }
      }
   }

   /**
    * With seven or more bits left, true when any of the next four bits is set, so 0000 is left for
    * the latch check; four to six bits left count as numeric whatever they hold, and fewer than
    * four do not.
    */
   private boolean isStillNumeric(int position) {
      if (position + 7 > this.information.getSize()) {
         return position + 4 <= this.information.getSize();
      } else {
         int i = position;

         while(i < position + 3) {
            if (this.information.getBit(i)) {
               return true;
            }

            ++i;
         }

         return this.information.getBit(position + 3);
      }
   }

   /**
    * Appends characters while the bits stay alphanumeric, and a decoded char whose isEnd holds
    * finishes the segment with the buffer so far. Otherwise it checks latches: three zero bits are
    * skipped before finishMode, and 00100 switches to Latin mode. The three-bit check runs first,
    * and the two patterns differ in bit 2, so at most one matches.
    */
   private StepResult parseAlphanumericBlock() {
      while(this.isStillAlphanumeric(this.cursor.getPosition())) {
         DecodedChar decoded = this.decodeAlphanumeric(this.cursor.getPosition());
         this.cursor.seek(decoded.getPosition());
         if (decoded.isEnd()) {
            return new StepResult(new Segment(this.cursor.getPosition(), this.buffer.toString()), true);
         }

         this.buffer.append(decoded.getChar());
      }

      if (this.hasThreeBitLatch(this.cursor.getPosition())) {
         this.cursor.skip(3);
         this.cursor.finishMode();
      } else if (this.hasFiveBitLatch(this.cursor.getPosition())) {
         // When five bits don't fit after the position, the cursor is clamped to the source end
         // instead of skipping past it.
         if (this.cursor.getPosition() + 5 < this.information.getSize()) {
            this.cursor.skip(5);
         } else {
            this.cursor.seek(this.information.getSize());
         }

         this.cursor.setLatinMode();
      }

      return new StepResult(false);
   }

   /**
    * Keeps parsing while the cursor moved and no block finished; the last block's segment is
    * returned, and decodeSegment tolerates a null.
    */
   private Segment parseBlocks() throws FormatException {
      StepResult result;
      int startPosition;
      boolean done;
      // Stop once a block finishes the segment or no bits were consumed
      do {
         startPosition = this.cursor.getPosition();
         if (this.cursor.isAlphanumericMode()) {
            result = this.parseAlphanumericBlock();
         } else if (this.cursor.isByteMode()) {
            result = this.parseIsoIec646Block();
         } else {
            result = this.parseNumericBlock();
         }

         done = result.isDone();
      } while((startPosition != this.cursor.getPosition() || done) && !done);

      return result.getSegment();
   }

   /**
    * Each step appends its first value; a single step ends the segment there, otherwise the
    * remainder follows. An ending step that is not single passes its remainder as the segment's
    * extra, which decode carries into the next segment's buffer.
    */
   private StepResult parseNumericBlock() throws FormatException {
      while(this.isStillNumeric(this.cursor.getPosition())) {
         NumericStep step = this.decodeNumeric(this.cursor.getPosition());
         this.cursor.seek(step.getPosition());
         StepResult result;
         if (step.isEnd()) {
            Segment segment;
            if (step.isSingle()) {
               segment = new Segment(this.cursor.getPosition(), this.buffer.toString());
            } else {
               segment = new Segment(this.cursor.getPosition(), this.buffer.toString(), step.getRemainder());
            }

            result = new StepResult(segment, true);
            return result;
         }

         // append(int) writes the value's decimal text.
         this.buffer.append(step.getValue());
         if (step.isSingle()) {
            result = new StepResult(new Segment(this.cursor.getPosition(), this.buffer.toString()), true);
            return result;
         }

         this.buffer.append(step.getRemainder());
      }

      // Four zero bits are consumed here and latch to alphanumeric mode.
      if (this.hasFourBitLatch(this.cursor.getPosition())) {
         this.cursor.setAlphanumericMode();
         this.cursor.skip(4);
      }

      return new StepResult(false);
   }

   /**
    * Mirrors parseAlphanumericBlock, except that the 00100 latch returns to alphanumeric mode.
    */
   private StepResult parseIsoIec646Block() throws FormatException {
      while(this.isStillIsoIec646(this.cursor.getPosition())) {
         DecodedChar decoded = this.decodeIsoIec646(this.cursor.getPosition());
         this.cursor.seek(decoded.getPosition());
         if (decoded.isEnd()) {
            return new StepResult(new Segment(this.cursor.getPosition(), this.buffer.toString()), true);
         }

         this.buffer.append(decoded.getChar());
      }

      if (this.hasThreeBitLatch(this.cursor.getPosition())) {
         this.cursor.skip(3);
         this.cursor.finishMode();
      } else if (this.hasFiveBitLatch(this.cursor.getPosition())) {
         // Same clamp as in parseAlphanumericBlock: too few bits for a full skip move the cursor
         // to the end.
         if (this.cursor.getPosition() + 5 < this.information.getSize()) {
            this.cursor.skip(5);
         } else {
            this.cursor.seek(this.information.getSize());
         }

         this.cursor.setAlphanumericMode();
      }

      return new StepResult(false);
   }

   /**
    * Decodes segment after segment, each starting where the previous one ended and prefixed with
    * its extra value, and appends each converted text that is not null. It returns the whole
    * builder, including anything it held on entry.
    */
   String decode(StringBuilder result, int position) throws FormatException, NotFoundException {
      String remaining = null;

      String text;
      while(true) {
         Segment segment = this.decodeSegment(position, remaining);
         text = TextDecoding.convert(segment.getText());
         if (text != null) {
            result.append(text);
         }

         if (segment.hasExtra()) {
            text = String.valueOf(segment.getExtra());
         } else {
            text = null;
         }

         // A segment that consumes nothing ends decoding; without this check the loop would repeat
         // forever at one position. Its text has already been appended by then.
         if (position == segment.getPosition()) {
            return result.toString();
         }

         position = segment.getPosition();
         remaining = text;
      }
   }

   /**
    * Resets the buffer and cursor so each segment starts from remaining alone, whatever earlier
    * calls left behind.
    */
   Segment decodeSegment(int position, String remaining) throws FormatException {
      this.buffer.setLength(0);
      if (remaining != null) {
         this.buffer.append(remaining);
      }

      this.cursor.seek(position);
      Segment parsed = this.parseBlocks();
      // The result uses the cursor's final position and the full buffer, keeping only the extra
      // value from the parsed segment.
      return parsed != null && parsed.hasExtra() ? new Segment(this.cursor.getPosition(), this.buffer.toString(), parsed.getExtra()) : new Segment(this.cursor.getPosition(), this.buffer.toString());
   }

   /**
    * Reads length bits from start as an unsigned value through extractBits.
    */
   int readBits(int start, int length) {
      return extractBits(this.information, start, length);
   }
}
