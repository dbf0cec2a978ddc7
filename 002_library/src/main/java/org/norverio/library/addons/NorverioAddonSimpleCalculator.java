/*
 * Adds a small calculator (shortcut Alt+S) as an internal frame holding one text field. Enter
 * evaluates the typed infix expression in two stages: Infix2Postfix rewrites it as space-separated
 * postfix, evaluating each bracketed part early through SimpleCalcScanner, and SimpleCalcScanner
 * then evaluates the postfix on a stack of doubles. Results are shown with three decimals. Each
 * expression and its result are kept in a history queue that Up and Down step through. The frame
 * and field are built on the first execute and reused afterwards.
 */
package org.norverio.library.addons;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Locale;
import java.util.Scanner;
import java.util.Stack;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFormattedTextField;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import org.norverio.library.AL;
import org.norverio.library.NorverioTableHelper;

public class NorverioAddonSimpleCalculator implements NorverioAddon, NorverioKeyboardShortcut
{

    /**
     * Created on first execute and kept. Escape and the close button hide the frame, so later
     * calls only show it again.
     */
    JInternalFrame iFrame = null;
    JFormattedTextField ftField = null;

    /**
     * The constructor does all the conversion. Letters, digits and dots go straight to the output;
     * *, /, %, + and - go through an operator stack; any other character, such as a space, is
     * dropped. Example: "2*(3+4)" becomes "2 7.0 * ", because the bracket is evaluated to 7.0 on
     * its closing ")".
     */
    public static class Infix2Postfix
    {

        private Stack<String> stack;
        private String infixExp;
        private String postfixExp = "";

        private static final String LBRACKET = "(";
        private static final String RBRACKET = ")";

        public Infix2Postfix(String exp)
        {
            String str = "";

            infixExp = exp;
            stack = new Stack<String>();

            Stack<StringBuilder> bracketStack = new Stack<StringBuilder>();

            for (int i = 0; i < infixExp.length(); i++)
            {
                str = infixExp.substring(i, i + 1);
                if (LBRACKET.equals(str))
                {
                    // Each "(" opens its own buffer, so nested brackets collect separately and are
                    // evaluated innermost first.
                    bracketStack.add(new StringBuilder());
                } else if (RBRACKET.equals(str))
                {
                    try
                    {
                        // A bracket's text is evaluated as a full infix expression. Its numeric
                        // result goes to the enclosing bracket's buffer or, at top level, straight
                        // into the output as an operand.
                        double bracketResult = new SimpleCalcScanner(bracketStack.pop().toString(), true).doCalc();
                        if (!bracketStack.isEmpty())
                        {
                            bracketStack.lastElement().append(bracketResult);
                        } else
                        {
                            postfixExp = postfixExp + bracketResult;
                        }
                    } catch (Exception ex)
                    {
                    }
                } else if (!bracketStack.isEmpty())
                {
                    bracketStack.lastElement().append(str);
                } else if (str.matches("[a-zA-Z]|\\d|\\.")) // letter, digit or decimal point
                {
                    postfixExp = postfixExp + str;
                } else if (isOperator(str))
                {
                    // The space before an operator ends the operand written before it.
                    postfixExp = postfixExp + " ";
                    if (stack.isEmpty())
                    {
                        stack.push(str);
                    } else
                    {
                        String stackTop = stack.peek();

                        // Operators of higher or equal precedence are popped first, so "8-2-1"
                        // becomes "8 2 - 1 -" and evaluates to 5. stackTop is not refreshed once
                        // the stack empties, so the isEmpty test is what ends the loop.
                        while (getPrecedence(stackTop, str).equals(stackTop) && !stack.isEmpty())
                        {
                            postfixExp = postfixExp + " " + stack.pop() + " ";

                            if (!stack.isEmpty())
                            {
                                stackTop = stack.peek();
                            }

                        }
                        stack.push(str);
                    }
                }
            }

            // Text after a "(" that is never closed stays in bracketStack and never reaches the
            // output.
            while (!stack.isEmpty())
            {
                postfixExp = postfixExp + " " + stack.pop() + " ";
            }

        }

        public String getPostfix()
        {
            return postfixExp;
        }

        private boolean isOperator(String ch)
        {
            String operators = "*/%+-";

            if (operators.indexOf(ch) != -1)
            {
                return true;
            } else
            {
                return false;
            }
        }

        /**
         * Returns the tighter-binding operator and returns op1 on a tie. For example, ("+","*")
         * gives "*", so a "+" on the stack stays under an incoming "*".
         */
        private String getPrecedence(String op1, String op2)
        {
            String multiplicativeOps = "*/%";
            String additiveOps = "+-";

            if (multiplicativeOps.indexOf(op1) != -1 && additiveOps.indexOf(op2) != -1)
            {
                return op1;
            } else if (multiplicativeOps.indexOf(op2) != -1 && additiveOps.indexOf(op1) != -1)
            {
                return op2;
            } else if (multiplicativeOps.indexOf(op1) != -1 && multiplicativeOps.indexOf(op2) != -1)
            {
                return op1;
            } else
            {
                return op1;
            }
        }
    }

    /**
     * Each successful Enter adds two entries, the expression and then its result.
     */
    NorverioTableHelper.NorverioHistoryQueue<String> aHistory = new NorverioTableHelper.NorverioHistoryQueue<String>();

    /**
     * Evaluates whitespace-separated postfix tokens. Numbers are pushed and operators pop their
     * operands. "=" returns the top value without removing it. Unknown tokens are reported to out
     * and skipped. Popping an empty stack throws EmptyStackException, for example on "+ =".
     */
    public static class SimpleCalcScanner
    {

        protected Scanner scan;
        protected PrintWriter out =
                new PrintWriter(System.out);
        protected String variable;
        protected Stack<Double> s =
                new Stack<Double>();

        public SimpleCalcScanner(String text, boolean infix) throws IOException
        {
            if (infix)
            {
                // In infix mode the text is converted first and " =" is appended, so doCalc stops
                // at the end and returns the result.
                text = new Infix2Postfix(text).getPostfix() + " =";
            }
            scan = new Scanner(text);
            // With the English locale a dot is read as the decimal point whatever the default
            // locale is.
            scan.useLocale(Locale.ENGLISH);
        }

        public SimpleCalcScanner(Reader rdr) throws IOException
        {
            scan = new Scanner(rdr);
            scan.useLocale(Locale.ENGLISH);
        }

        public SimpleCalcScanner(Reader rdr, PrintWriter pw)
                throws IOException
        {

            this(rdr);
            setWriter(pw);
        }

        public void setWriter(PrintWriter pw)
        {
            out = pw;
        }

        public double doCalc()
                throws IOException
        {
            while (scan.hasNext())
            {
                if (scan.hasNextDouble())
                {
                    push(scan.nextDouble());
                } else
                {
                    String token = scan.next().toString();
                    if (token.equals("+"))
                    {
                        // Addition and multiplication do not depend on pop order. For -, / and %
                        // the first pop is the right operand, so "8 2 /" gives 4.
                        push(pop() + pop());
                    } else if (token.equals("-"))
                    {
                        double tmp = pop();
                        // A lone operand makes "-" a negation: "-5" converts to " 5 - " and gives
                        // -5.
                        if (s.isEmpty())
                        {
                            push(-tmp);
                        } else
                        {
                            push(pop() - tmp);
                        }
                    } else if (token.equals("*"))
                    {
                        push(pop() * pop());
                    } else if (token.equals("/"))
                    {
                        double tmp = pop();
                        // Double division does not throw on zero: "5 0 /" gives Infinity.
                        push(pop() / tmp);
                    } else if (token.equals("%"))
                    {
                        double tmp = pop();
                        push(pop() % tmp);
                    } else if (token.equals("="))
                    {
                        return peek();
                    } else
                    {
                        out.println("What's this? " + token);
                    }
                }
            }
            // Input that never reaches an "=" token yields 0.0.
            return 0.0;
        }

        void push(double val)
        {
            s.push(new Double(val));
        }

        double pop()
        {
            return s.pop().doubleValue();
        }

        public double peek()
        {
            return s.peek().doubleValue();
        }

        void clearStack()
        {
            s.removeAllElements();
        }
    }

    @Override
    public String getTitle()
    {
        return "Kalkulator";
    }

    @Override
    public ImageIcon getIcon()
    {
        return null;
    }

    /**
     * The key bindings go in the field's focused input map. Enter evaluates, Escape hides the
     * frame, Delete clears the whole field, and Up and Down step through the history.
     */
    @Override
    public void execute(Object... parameters)
    {
        try
        {
            JDesktopPane dPane = (JDesktopPane) AL.getMainField("mainPanel");
            Rectangle bounds = dPane.getBounds();
            if (iFrame == null)
            {

                ftField = new JFormattedTextField();
                ftField.setPreferredSize(new Dimension(280, 25));
                ftField.setHorizontalAlignment(SwingConstants.RIGHT);
                ftField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ENTER");
                ftField.getActionMap().put("ENTER", new AbstractAction()
                {

                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        try
                        {
                            SimpleCalcScanner scc = new SimpleCalcScanner(ftField.getText(), true);

                            // The result uses three decimals with a dot, so "7/2" shows as
                            // "3.500".
                            String result = String.format(Locale.ENGLISH, "%.3f", scc.doCalc()) + "";
                            aHistory.add(ftField.getText());
                            aHistory.add(result);
                            ftField.setText(result);
                            ftField.setBackground(Color.white);
                        } catch (Exception ex)
                        {
                            // On any failure the field turns light red and keeps the typed text.
                            // The next successful Enter restores white.
                            ftField.setBackground(new Color(255, 150, 150));
                            AL.logException(ex, false);
                        }
                    }
                });
                ftField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "ESCAPE");
                ftField.getActionMap().put("ESCAPE", new AbstractAction()
                {

                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        iFrame.setVisible(false);
                    }
                });
                // Binding Delete without modifiers replaces the field's normal delete-character
                // key with clearing all text.
                ftField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "DELETE");
                ftField.getActionMap().put("DELETE", new AbstractAction()
                {

                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        ftField.setText("");
                    }
                });

                ftField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "UP");
                ftField.getActionMap().put("UP", new AbstractAction()
                {

                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        if (aHistory.hasNext())
                        {
                            ftField.setText(aHistory.next());
                        }
                    }
                });

                ftField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "DOWN");
                ftField.getActionMap().put("DOWN", new AbstractAction()
                {

                    @Override
                    public void actionPerformed(ActionEvent e)
                    {
                        if (aHistory.hasPrevious())
                        {
                            ftField.setText(aHistory.previous());
                        }
                    }
                });

                JPanel panel = new JPanel();
                GridBagLayout gbLayout = new GridBagLayout();
                panel.setLayout(gbLayout);
                GridBagConstraints gbConstraint = new GridBagConstraints();

                gbConstraint.fill = GridBagConstraints.BOTH;
                panel.add(ftField, gbConstraint);

                iFrame = new JInternalFrame(getTitle());
                iFrame.setContentPane(panel);


                // The 300 by 65 frame is placed from the desktop bounds read on the first call. A
                // 1200 by 800 desktop puts it at x 880, y 580, and later resizes do not move it.
                iFrame.setBounds(new Rectangle(bounds.width - 320, bounds.height - 220, 300, 65));
                iFrame.setClosable(true);
                iFrame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
                // Adding it to MODAL_LAYER keeps it above frames in the default and palette
                // layers.
                dPane.add(iFrame, JDesktopPane.MODAL_LAYER);
            }
            iFrame.setVisible(true);
            // Focus moves to the field so typing goes there at once.
            ftField.requestFocusInWindow();
        } catch (Exception ex)
        {
            AL.logException(ex, false);
        }
    }

    @Override
    public int getKey()
    {
        return KeyEvent.VK_S;
    }

    @Override
    public int getModifier()
    {
        return KeyEvent.ALT_MASK;
    }
}
