/*
 * Evaluates and formats arithmetic expressions of one or two operators held in a CALCULUS object,
 * through one shared instance from get_instance. check dispatches on calc.type() to a one- or
 * two-operator evaluator; both compute in float through operate. They accept only when the result
 * has a fractional part below 0.00001 and its integer part equals the given value. print
 * dispatches the same way and joins the numbers with symbols looked up in operands_chars by each
 * operand's getValue() index.
 */
package fr.dorlenia.albert.CALCULUS;

//
// Provide services for CALCULUS (check, print, ...)
//
public class CALCULUS_UTILITIES
{
	static private CALCULUS_UTILITIES the_instance = new CALCULUS_UTILITIES();
	static	public CALCULUS_UTILITIES get_instance()
	{
		return the_instance;
	}
	
	/**
	 * Indexed by the operand's getValue(); position 0 holds '.'.
	 */
	private char[] operands_chars = {'.', '+', '-', '*', '/'};

	private float operate(float left, CALCULUS.OPERAND operand, float right)
	{
		// An operand matching none of the four gives 0.
		return	(operand == CALCULUS.OPERAND . ADD ? left + right :
				 operand == CALCULUS.OPERAND . SUB ? left - right :
				 operand == CALCULUS.OPERAND . MUL ? left * right :
				 operand == CALCULUS.OPERAND . DIV ? left / right : 0);
	}

	private int get_integer_part(float x)
	{
		return (int)x;
	}

	private float get_fractional_part(float x)
	{
		// Keeps the sign of x: 7.25 gives 0.25 and -2.5 gives -0.5.
		return x - (int)x;
	}

	//////////////////////////////////////////////////
	///////////////////  CHECK  //////////////////////
	//////////////////////////////////////////////////

	public boolean check(int value, CALCULUS calc)
	{
		return	(calc.type() == CALCULUS.TYPE . two_op ? check_2_ope(value, calc) :
				 calc.type() == CALCULUS.TYPE . one_op ? check_1_ope(value, calc) : false);			 
	}

	private boolean check_1_ope(int value, CALCULUS c1o)
	{
		float result = operate(c1o.n1, c1o.o, c1o.n2);
		// For example 8/2 gives 4.0 and passes when value is 4, while 7/2 gives 3.5, whose
		// fraction 0.5 fails.
		return get_fractional_part(result) < 0.00001 && value == get_integer_part(result);
	}

	private boolean check_2_ope(int value, CALCULUS c2o)
	{
		boolean valid = true;
		// The 0.5 seeds have fraction 0.5, so if no priority branch below runs because an operator
		// is unrecognised, the check fails.
		float first = 0.5f;
		float second = 0.5f;
		int first_priority = 0;
		int second_priority = 0;
		
		// priority first operation
		if (c2o.o1 == CALCULUS.OPERAND . ADD || c2o.o1 == CALCULUS.OPERAND . SUB)
			first_priority = 1;
		else if (c2o.o1 == CALCULUS.OPERAND . MUL || c2o.o1 == CALCULUS.OPERAND . DIV)
			first_priority = 2;

		// priority second operation
		if (c2o.o2 == CALCULUS.OPERAND . ADD || c2o.o2 == CALCULUS.OPERAND . SUB)
			second_priority = 1;
		else if (c2o.o2 == CALCULUS.OPERAND . MUL || c2o.o2 == CALCULUS.OPERAND . DIV)
			second_priority = 2;
		
		// operate from left to right
		if (first_priority == 1 && second_priority == 1) {
			first = operate(c2o.n1, c2o.o1, c2o.n2);
			second = operate(first, c2o.o2, c2o.n3);
		
		// operate from left to right
		}else if (first_priority == 2 && second_priority == 2) {
			first = operate(c2o.n1, c2o.o1, c2o.n2);
			second = operate(first, c2o.o2, c2o.n3);

		// operate from right to left
		}else if (first_priority == 1 && second_priority == 2) {
			first = operate(c2o.n2, c2o.o2, c2o.n3);
			second = operate(c2o.n1, c2o.o1, first);

		// operate from left to right
		}else if (first_priority == 2 && second_priority == 1) {
			first = operate(c2o.n1, c2o.o1, c2o.n2);
			second = operate(first, c2o.o2, c2o.n3);
		}

		// Both the intermediate and the final result must be whole, so 7/2*2 is rejected even
		// though it ends at 7.
		valid = (	get_fractional_part(first) < 0.00001 && get_fractional_part(second) < 0.00001 &&
					value == get_integer_part(second)
				);

		return valid;
	}

	//////////////////////////////////////////////////
	///////////////////  PRINT  //////////////////////
	//////////////////////////////////////////////////

	public String print(CALCULUS calc)
	{
		return	(calc.type() == CALCULUS.TYPE . two_op ? print_2_ope(calc) :
				 calc.type() == CALCULUS.TYPE . one_op ? print_1_ope(calc) : "");			 
	}

	private String print_1_ope(CALCULUS c1o)
	{
		return	String . valueOf(c1o.n1) +
				String . valueOf(operands_chars[c1o.o.getValue()]) +
				String . valueOf(c1o.n2);
	}

	private String print_2_ope(CALCULUS c2o)
	{
		return	String . valueOf(c2o.n1) +
				String . valueOf(operands_chars[c2o.o1.getValue()]) +
				String . valueOf(c2o.n2) +
				String . valueOf(operands_chars[c2o.o2.getValue()]) +
				String . valueOf(c2o.n3);
	}
}
