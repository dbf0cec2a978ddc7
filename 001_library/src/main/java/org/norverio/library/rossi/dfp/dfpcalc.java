/*
 * Interactive console calculator over dfp numbers, working like a stack machine with two working
 * registers, A and B, plus four memory registers. The concrete dfp subclass is loaded by class
 * name through reflection, and every later value is made from that instance with newInstance, so
 * all registers share its type. Each loop pass prints the registers unless display is off, reads
 * one line and dispatches on its first character. Entering a number pushes B into A, binary
 * operators combine A and B into B, and most functions replace B. The loop ends after a line
 * starting with Q has been handled.
 */
package org.norverio.library.rossi.dfp;

import java.io.DataInputStream;

public class dfpcalc {

    public static void main(String args[])
                throws Exception {
        int operations = 0;
        // Names the dfp subclass that the reflective load below creates; Class.newInstance needs
        // it to have an accessible no-argument constructor.
        String dfpClass = System.getProperty("", "");
        boolean display_on = true;
        DataInputStream in = new DataInputStream(System.in);
        String line;
        String dec_a;
        String dec_b;
        String dec_r1;
        String dec_r2;
        String dec_r3;
        String dec_r4;

        // A first argument that begins with lowercase n turns display off, so no register dump is
        // printed before each read.
        if(args.length > 0) {
            if(args[0].charAt(0) == 'n') {
                display_on = false;
            }
        }

        // regA serves both as register A and as the factory: each newInstance call on it,
        // including on its later replacements, yields the same subclass.
        dfp regA = (dfp) Class.forName(dfpClass).newInstance();
        dfp regB = regA.newInstance("");
        dfp[] regs = new dfp[4];

        // Memory registers start the same way as B, each built from its own newInstance call.
        regs[0] = regA.newInstance("");
        regs[1] = regA.newInstance("");
        regs[2] = regA.newInstance("");
        regs[3] = regA.newInstance("");

        if(display_on) {
            System.out.print("");
            System.out.print("");
        }

        do {
            if(display_on) {
                dec_a = regA.toString();
                dec_b = regB.toString();
                dec_r1 = regs[0].toString();
                dec_r2 = regs[1].toString();
                dec_r3 = regs[2].toString();
                dec_r4 = regs[3].toString();
                System.out.print("" +
                                 dec_r1 +
                                 "" +
                                 dec_r2 +
                                 "" +
                                 dec_r3 +
                                 "" +
                                 dec_r4 +
                                 "" +
                                 dec_a +
                                 "" +
                                 dec_b +
                                 "");
            }

            // Input is upper-cased before dispatch, so command letters work in either case.
            line = in.readLine().toUpperCase();
            if(line.length() == 0) {
                line = "";
            }

            switch(line.charAt(0)) {
                case 'A':
                regB = dfpmath.atan(regB);
                break;

                // Multiplication and addition compute B op A, while subtraction and division
                // compute A op B. For example, entering 7 and then 2 leaves A = 7 and B = 2, and
                // minus then gives B = 7 − 2 = 5.
                case '*':
                regB = regB.multiply(regA);
                operations++;
                break;

                case '+':
                regB = regB.add(regA);
                operations++;
                break;

                case '-':
                regB = regA.subtract(regB);
                operations++;
                break;

                case '/':
                regB = regA.divide(regB);
                operations++;
                break;

                case 'E':
                regB = dfpmath.exp(regB);
                break;

                // D copies B into A and leaves B unchanged, duplicating the top value.
                case 'D':
                regA = regA.newInstance(regB);
                break;

                case 'L':
                regB = dfpmath.ln(regB);
                break;

                case 'N':
                regB = regB.negate();
                break;

                case 'O':
                regB = dfpmath.cos(regB);
                break;

                case 'S':
                regB = regB.sqrt();
                break;

                case 'I':
                regB = dfpmath.sin(regB);
                break;

                case 'T':
                regB = dfpmath.tan(regB);
                break;

                // X swaps the two working registers by reference and makes no copies.
                case 'X':
                dfp tmp = regB;
                regB = regA;
                regA = tmp;
                break;

                // Power raises A to the B-th power, using the same A-then-B order as subtraction.
                case '^':
                regB = dfpmath.pow(regA, regB);
                operations++;
                break;

                // Recall and store take a memory slot from the second character. (digit − 1) & 3
                // maps 1 to 4 onto slots 0 to 3 and wraps any other character, so 5 gives slot 0
                // and 0 gives slot 3. A bare R or P does nothing.
                case 'R':
                if(line.length() > 1) {
                    regB = regA.newInstance(regs[(line.charAt(1) - '0' - 1) & 3]);
                }
                break;

                case 'P':
                if(line.length() > 1) {
                    regs[(line.charAt(1) - '0' - 1) & 3] = regA.newInstance(regB);
                }
                break;

                // Any other line, a number included, moves B into A and parses the whole line as
                // the new B.
                default:
                regA = regA.newInstance(regB);
                regB = regA.newInstance(line);
                break;
            }
        } while(line.charAt(0) != 'Q');
    }
}
