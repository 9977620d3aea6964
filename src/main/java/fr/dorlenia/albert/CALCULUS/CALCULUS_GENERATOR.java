/*
 * Builds arithmetic expressions whose result equals a given hour or minute, with more operators
 * and more steps at higher levels. generate_calculus clamps its inputs and decides, per level,
 * whether hour and minute each get one operation or two; it writes the results into the public
 * hour and minute objects. One-operation expressions come from generate_calculus_1_ope, which asks
 * the add, sub, mul and div generators for a candidate each and picks among them. Two-operation
 * ones come from generate_calculus_2_ope, which splits the value once and then splits one operand
 * again. The operator generators share scratch lists in the single instance, so one generation
 * must finish before another starts.
 */
package fr.dorlenia.albert.CALCULUS;

import java.util.Random;

/*                                             ********
                                               *      *
-----------------------------------------------*      *-------------------
Project       : ALBERT's Wallclock             ********
Module        : CALCULUS
Description   : CALCULUS_GENERATOR
------------------------------------------------------------------------
Remarks       : 
*/
public class CALCULUS_GENERATOR
{
  /*-----------------
  Private properties
  -----------------*/
  private static CALCULUS_GENERATOR the_instance = new CALCULUS_GENERATOR(); 

  /**
   * Single source behind both random() overloads, so every choice in one generation draws from the
   * same sequence.
   */
  private Random rnd = new Random();

  /**
   * Indexed by value 0..81; a true entry marks a value accepted wherever an operand is required to
   * be a good dividend. Every read goes through is_good_dividend or pick_good_dividend, and both
   * keep the index inside 0..81.
   */
  private boolean[] good_dividends = new boolean[82];

  /**
   * Scratch list that each generate_add, generate_sub, generate_mul and generate_div call clears
   * and refills, so its content is only valid until the next such call.
   */
  private CALCULUS_ARRAY calculi_1_ope_tmp = new CALCULUS_ARRAY();
  /**
   * Collects one candidate per allowed operator inside generate_calculus_1_ope; it is cleared at
   * the start of each call.
   */
  private CALCULUS_ARRAY calculi_1_ope_final = new CALCULUS_ARRAY();
  /**
   * Collects one candidate per enabled operator combination inside generate_calculus_2_ope; it is
   * cleared at the start of each call.
   */
  private CALCULUS_ARRAY calculi_2_ope_final = new CALCULUS_ARRAY();

  /*------------------
  Accessible methods
  ------------------*/
  public static CALCULUS_GENERATOR get_instance() { return the_instance; }

  /*-----------
  Constructor
  -----------*/
  private CALCULUS_GENERATOR()
  {
    // Each index 0..81 is written explicitly. Changing an entry changes which operands
    // check_compliance accepts and which values pick_good_dividend can return, and so which
    // two-operation expressions can be produced.
    good_dividends[0] = true;
    good_dividends[1] = true;
    good_dividends[2] = true;
    good_dividends[3] = true;
    good_dividends[4] = true;
    good_dividends[5] = true;
    good_dividends[6] = true;
    good_dividends[7] = true;
    good_dividends[8] = true;
    good_dividends[9] = true;
    good_dividends[10] = true;
    good_dividends[11] = false;
    good_dividends[12] = true;
    good_dividends[13] = false;
    good_dividends[14] = true;
    good_dividends[15] = true;
    good_dividends[16] = true;
    good_dividends[17] = false;
    good_dividends[18] = true;
    good_dividends[19] = false;
    good_dividends[20] = true;
    good_dividends[21] = true;
    good_dividends[22] = false;
    good_dividends[23] = false;
    good_dividends[24] = true;
    good_dividends[25] = true;
    good_dividends[26] = false;
    good_dividends[27] = true;
    good_dividends[28] = true;
    good_dividends[29] = false;
    good_dividends[30] = true;
    good_dividends[31] = false;
    good_dividends[32] = true;
    good_dividends[33] = false;
    good_dividends[34] = false;
    good_dividends[35] = true;
    good_dividends[36] = true;
    good_dividends[37] = false;
    good_dividends[38] = false;
    good_dividends[39] = false;
    good_dividends[40] = true;
    good_dividends[41] = false;
    good_dividends[42] = true;
    good_dividends[43] = false;
    good_dividends[44] = false;
    good_dividends[45] = true;
    good_dividends[46] = false;
    good_dividends[47] = false;
    good_dividends[48] = true;
    good_dividends[49] = true;
    good_dividends[50] = false;
    good_dividends[51] = false;
    good_dividends[52] = false;
    good_dividends[53] = false;
    good_dividends[54] = true;
    good_dividends[55] = false;
    good_dividends[56] = true;
    good_dividends[57] = false;
    good_dividends[58] = false;
    good_dividends[59] = false;
    good_dividends[60] = false;
    good_dividends[61] = false;
    good_dividends[62] = false;
    good_dividends[63] = true;
    good_dividends[64] = true;
    good_dividends[65] = false;
    good_dividends[66] = false;
    good_dividends[67] = false;
    good_dividends[68] = false;
    good_dividends[69] = false;
    good_dividends[70] = false;
    good_dividends[71] = false;
    good_dividends[72] = true;
    good_dividends[73] = false;
    good_dividends[74] = false;
    good_dividends[75] = false;
    good_dividends[76] = false;
    good_dividends[77] = false;
    good_dividends[78] = false;
    good_dividends[79] = false;
    good_dividends[80] = false;
    good_dividends[81] = true;
     
  } /* CALCULUS_GENERATOR() */
  
  /*---------------
  Private methods
  ---------------*/
  
  private int random(int max)
  {
    // Returns 0..max-1, and nextInt throws if max is not positive. Callers use random(100) as a
    // percentage roll: random(100)<50 holds in 50 of the 100 outcomes, and random(100)>50 holds in
    // 49 of them.
    return rnd.nextInt(max);
    
  } /* random() */
  
  private int random(int min,int max)
  {
    // Inclusive on both ends: random(3,5) draws nextInt(3), which gives 0..2, then adds 3 to give
    // 3, 4 or 5. If max is below min, the bound is not positive and nextInt throws.
    return rnd.nextInt(max-min+1)+min;
    
  } /* random() */
  
  private int get_integer_part(float x)
  {
    // The cast truncates toward zero, which is the floor for the non-negative quotients
    // generate_mul passes in.
    return (int)x;
    
  } /* get_integer_part() */
  
  private float get_fractional_part(float x)
  {
    // Gives x minus its truncation, in [0,1) for non-negative x. For example, 12 / 5 = 2.4 gives
    // about 0.4, with float rounding included.
    return x-(int)x;
    
  } /* get_fractional_part() */
    
  private boolean is_good_dividend(int index)
  {
    // Values outside the table count as not good, so check_compliance rejects a good-dividend
    // operand above 81 even when its max bound is larger.
    if (index<0 || index>81) return false;
    return good_dividends[index];
    
  } /* is_good_dividend() */
  
  private int pick_good_dividend(int min,int max)
  {
     // Clamping keeps the draw, and every table lookup below, within 0..81.
     if (min<0) min = 0;
     if (max>81) max = 81; 
     
     int value = random(min,max);
     
     // A draw that the table already marks is returned as is; for example, any draw in 0..10
     // returns at once.
     if (good_dividends[value]) return value;
     
     // For an unmarked draw, 49 in 100 rolls search upward first and the rest search downward
     // first. The other direction is tried only if the first one runs past its bound. Example with
     // min 10 and max 15: a draw of 11 moves up to 12 or down to 10.
     if (random(100)>50)
     {
       int greater_value = value;
       
       do
       {
         // Hitting max ends the upward search without a result; the downward search then restarts
         // from the original draw, not from max.
         if (++greater_value>max) break; 
       } while (!good_dividends[greater_value]);
       if (greater_value<=max) return greater_value;
       
       int lower_value = value;
     
       do
       {
         // Neither direction found a marked value in [min,max], so 0 is returned, even when min is
         // above 0.
         if (--lower_value<min) return 0; 
       } while (!good_dividends[lower_value]);
       if (good_dividends[lower_value]) return lower_value;
     }
     else
     {
       // Mirror of the branch above: the downward search comes first, and the upward search runs
       // only when it passes min.
       int lower_value = value;
       
       do
       {
         if (--lower_value<min) break; 
       } while (!good_dividends[lower_value]);
       if (lower_value>=min) return lower_value;
       
       int greater_value = value;
     
       do
       {
         // Both directions failed here too, so the result falls back to 0.
         if (++greater_value>max) return 0; 
       } while (!good_dividends[greater_value]);
       if (good_dividends[greater_value]) return greater_value;
     }
     
     return 0;
    
  } /* pick_good_dividend() */
  
  private boolean check_compliance(int number,int min,int max,boolean good_dividend)
  {
    // The result is true only when number lies in [min,max] and, if good_dividend is set, the
    // table also marks it.
    boolean compliant = true;
    
    if (good_dividend)
    {
      if (!is_good_dividend(number) || number<min || number>max) compliant = false;
    }
    else
    {
      if (number<min || number>max) compliant = false;
    }
    
    return compliant;
    
  } /* check_compliance() */
  
  /**
   * Finds operand pairs whose sum is value, each operand within its own bounds and optionally
   * marked in good_dividends, and copies one pair into c1o. calc_to_avoid is only passed on to
   * CALCULUS_ARRAY.get. Because get is evaluated before c1o.set, when both arguments are the same
   * object, get sees its previous content.
   */
  private boolean generate_add(int value,
                               int first_min,int first_max,boolean first_is_good_dividend,
                               int second_min,int second_max,boolean second_is_good_dividend,
                               CALCULUS c1o,
                               CALCULUS calc_to_avoid)
  {
    int n;
    
    // Clearing first keeps candidates from an earlier generator call out of this pick.
    calculi_1_ope_tmp.clear();
    
    /*-------------------------
    Generate all possibilities
    -------------------------*/
    if (value==0)
    {
      // Zero is always written as 0 + 0, without checking the bounds or touching the scratch list.
      c1o.set(0,
              CALCULUS.OPERAND.ADD,
              0);
      
      return true;
    }
    
    // Each n yields the split (n, value-n) and its mirror, so every ordered pair is listed twice.
    // For value 4 the ten entries are (4,0),(0,4),(3,1),(1,3),(2,2),(2,2),(1,3),(3,1),(0,4),(4,0)
    // before the bounds filter them. Offering both orders lets a bound of 0..9 on just one side
    // still accept the pair in the order that fits it.
    for (n=value;n>=0;n--)
    {
      int first = n;
      int second = value - n;
      if (check_compliance(first,first_min,first_max,first_is_good_dividend) && check_compliance(second,second_min,second_max,second_is_good_dividend))
      {
        calculi_1_ope_tmp.add(new CALCULUS(first,
                                           CALCULUS.OPERAND.ADD,
                                           second));
      }
      
      first = value - n;
      second = n;
      if (check_compliance(first,first_min,first_max,first_is_good_dividend) && check_compliance(second,second_min,second_max,second_is_good_dividend))
      {
        calculi_1_ope_tmp.add(new CALCULUS(first,
                                           CALCULUS.OPERAND.ADD,
                                           second));
      }
    }
    
    /*----------------------------------
    If no possibility,
    set the calculus to an empty result
    ----------------------------------*/
    if (calculi_1_ope_tmp.size()==0)
    {
      // The output is cleared so it holds no stale operands when false is returned.
      c1o.clear();
      
      return false;
    }
    
    /*----------------------------------
    Pick a possibility at random
    ----------------------------------*/
    c1o.set(calculi_1_ope_tmp.get(calc_to_avoid));
    
    return true;
    
  } /* generate_add() */
  
  /**
   * Same contract as generate_add, but for first - second = value. first runs from value up to 99
   * and second is first - value, so second is never negative and no operand exceeds 99, whatever
   * the bounds. Example: value 7 with first in 0..99 and second in 0..9 keeps 7 - 0 through 16 -
   * 9, ten candidates.
   */
  private boolean generate_sub(int value,
                               int first_min,int first_max,boolean first_is_good_dividend,
                               int second_min,int second_max,boolean second_is_good_dividend,
                               CALCULUS c1o,
                               CALCULUS calc_to_avoid)
  {
    int n;
    
    calculi_1_ope_tmp.clear();
    
    /*-------------------------
    Generate all possibilities
    -------------------------*/
    if (value==0)
    {
      // For zero the result is n - n. n is drawn from the lower of the two mins up to the lower of
      // the two maxes, so level 1 bounds 0..99 and 0..9 give n in 0..9. If either side requires a
      // good dividend, n comes from pick_good_dividend instead.
      int min_value = Math.min(first_min,second_min);
      int max_value = Math.min(first_max,second_max);
      
      if (!first_is_good_dividend && !second_is_good_dividend) n = random(min_value,max_value); else n = pick_good_dividend(min_value,max_value);
      
      c1o.set(n,CALCULUS.OPERAND.SUB,n);
      
      return true;
    }
    
    for (n=value;n<100;n++)
    {
      int first = n;
      int second = n - value;
      if (check_compliance(first,first_min,first_max,first_is_good_dividend) && check_compliance(second,second_min,second_max,second_is_good_dividend))
      {
        calculi_1_ope_tmp.add(new CALCULUS(first,
                                           CALCULUS.OPERAND.SUB,
                                           second));
      }
    }
    
    /*----------------------------------
    If no possibility,
    set the calculus to an empty result
    ----------------------------------*/
    if (calculi_1_ope_tmp.size()==0)
    {
      c1o.clear();
      
      return false;
    }
    
    /*----------------------------------
    Pick a possibility at random
    ----------------------------------*/
    c1o.set(calculi_1_ope_tmp.get(calc_to_avoid));
    
    return true;
    
  } /* generate_sub() */
  
  /**
   * Same contract for first × second = value. Each divisor i from 1 to value is tested through a
   * float quotient, and both (value/i, i) and (i, value/i) are offered, so each factor pair
   * appears twice. Example: value 12 with both sides in 0..9 gives 6×2, 2×6, 4×3 and 3×4, each
   * twice; 12×1 and 1×12 fail the bound.
   */
  private boolean generate_mul(int value,
                               int first_min,int first_max,boolean first_is_good_dividend,
                               int second_min,int second_max,boolean second_is_good_dividend,
                               CALCULUS c1o,
                               CALCULUS calc_to_avoid)
  {
    int i,n;
    
    calculi_1_ope_tmp.clear();
    
    /*-------------------------
    Generate all possibilities
    -------------------------*/
    if (value==0)
    {
      // Zero becomes 0 × n or n × 0, with n chosen as in generate_sub. The 0 goes on the left in
      // 49 of 100 rolls.
      int min_value = Math.min(first_min,second_min);
      int max_value = Math.min(first_max,second_max);
      
      if (!first_is_good_dividend && !second_is_good_dividend) n = random(min_value,max_value); else n = pick_good_dividend(min_value,max_value);
      
      if (random(100)>50)
      {
        c1o.set(0,CALCULUS.OPERAND.MUL,n);
      }
      else
      {
        c1o.set(n,CALCULUS.OPERAND.MUL,0);
      }
      
      return true;
    }
    
    for (i=1;i<=value;i++)
    {
      float quotient = (float)value / i;
      int integral = get_integer_part(quotient);
      float fractional = get_fractional_part(quotient);
      // A fractional part below 0.00001 counts as exact division; this tolerance absorbs the float
      // rounding of value / i.
      if (fractional<0.00001)
      {
        int first = integral;
        int second = i;
        if (check_compliance(first,first_min,first_max,first_is_good_dividend) && check_compliance(second,second_min,second_max,second_is_good_dividend))
        {
          calculi_1_ope_tmp.add(new CALCULUS(first,
                                             CALCULUS.OPERAND.MUL,
                                             second));
        }
        
        first = i;
        second = integral;
        if (check_compliance(first,first_min,first_max,first_is_good_dividend) && check_compliance(second,second_min,second_max,second_is_good_dividend))
        {
          calculi_1_ope_tmp.add(new CALCULUS(first,
                                             CALCULUS.OPERAND.MUL,
                                             second));
        }
      }
    }
    
    /*----------------------------------
    If no possibility,
    set the calculus to an empty result
    ----------------------------------*/
    if (calculi_1_ope_tmp.size()==0)
    {
      c1o.clear();
      
      return false;
    }
    
    /*----------------------------------
    Pick a possibility at random
    ----------------------------------*/
    c1o.set(calculi_1_ope_tmp.get(calc_to_avoid));
    
    return true;
    
  } /* generate_mul() */
  
  /**
   * Same contract for first ÷ second = value, using exact divisions only. first steps through
   * multiples of value below 100 and second is first / value, so the quotient is always value.
   * Example: value 6 with both sides in 0..9 keeps only 6 ÷ 1; with both in 0..99, all sixteen
   * from 6 ÷ 1 to 96 ÷ 16 qualify.
   */
  private boolean generate_div(int value,
                               int first_min,int first_max,boolean first_is_good_dividend,
                               int second_min,int second_max,boolean second_is_good_dividend,
                               CALCULUS c1o,
                               CALCULUS calc_to_avoid)
  {
    int n;
    
    calculi_1_ope_tmp.clear();
    
    /*-------------------------
    Generate all possibilities
    -------------------------*/
    if (value==0)
    {
      // Zero becomes 0 ÷ n. Raising min to at least 1 keeps the divisor nonzero, and raising max
      // to at least 2 keeps the draw range non-empty; for example, bounds 0..0 become 1..2.
      int min_value = Math.min(first_min,second_min);
      int max_value = Math.min(first_max,second_max);
      
      if (min_value<1) min_value = 1;
      if (max_value<2) max_value = 2;
      
      // Only the divisor's flag is consulted here, since the dividend is fixed at 0.
      if (second_is_good_dividend) n = pick_good_dividend(min_value,max_value); else n = random(min_value,max_value);
      
      c1o.set(0,CALCULUS.OPERAND.DIV,n);
      
      return true;
    }
    
    // value is positive at this point, so the step always advances and the loop ends once n
    // reaches 100.
    for (n=value;n<100;n += value)
    {
      int first = n;
      int second = n / value;
      if (check_compliance(first,first_min,first_max,first_is_good_dividend) && check_compliance(second,second_min,second_max,second_is_good_dividend))
      {
        calculi_1_ope_tmp.add(new CALCULUS(first,
                                           CALCULUS.OPERAND.DIV,
                                           second));
      }
    }
    
    /*----------------------------------
    If no possibility,
    set the calculus to an empty result
    ----------------------------------*/
    if (calculi_1_ope_tmp.size()==0)
    {
      c1o.clear();
      
      return false;
    }
    
    /*----------------------------------
    Pick a possibility at random
    ----------------------------------*/
    c1o.set(calculi_1_ope_tmp.get(calc_to_avoid));
    
    return true;
    
  } /* generate_div() */
  
  /**
   * Asks each allowed operator for a candidate within the given bounds, with no good-dividend
   * requirement on either side, then picks among those that succeed. calc_to_avoid goes both to
   * every operator call and to the final pick. The method returns false and clears c1o only when
   * no allowed operator succeeds, for example when all four flags are off.
   */
  private boolean generate_calculus_1_ope(int value,
                                          int first_min,int first_max,
                                          int second_min,int second_max,
                                          boolean allow_add,
                                          boolean allow_sub,
                                          boolean allow_mul,
                                          boolean allow_div,
                                          CALCULUS c1o,
                                          CALCULUS calc_to_avoid)
  {
    CALCULUS calc;
        
    calculi_1_ope_final.clear();
    
    /*-------------------------
    Generate all possibilities
    -------------------------*/
    calc = new CALCULUS();
    if (allow_add)
    {
      if (generate_add(value,
                       first_min,first_max,false,
                       second_min,second_max,false,
                       calc,
                       calc_to_avoid))
      {
        calculi_1_ope_final.add(calc);
      }
    }
    if (allow_sub)
    {
      if (generate_sub(value,
                       first_min,first_max,false,
                       second_min,second_max,false,
                       calc,
                       calc_to_avoid))
      {
        calculi_1_ope_final.add(calc);
      }
    }
    if (allow_mul)
    {
      if (generate_mul(value,
                       first_min,first_max,false,
                       second_min,second_max,false,
                       calc,
                       calc_to_avoid))
      {
        calculi_1_ope_final.add(calc);
      }
    }
    if (allow_div)
    {
      if (generate_div(value,
                       first_min,first_max,false,
                       second_min,second_max,false,
                       calc,
                       calc_to_avoid))
      {
        calculi_1_ope_final.add(calc);
      }
    }
    
    /*----------------------------------
    If no possibility,
    set the calculus to an empty result
    ----------------------------------*/
    if (calculi_1_ope_final.size()==0)
    {
      c1o.clear();
      
      return false;
    }
    
    /*----------------------------------
    Pick a possibility at random
    ----------------------------------*/
    c1o.set(calculi_1_ope_final.get(calc_to_avoid));
    
    return true;
    
  } /* generate_calculus_1_ope() */
  
  /**
   * Builds two-operation expressions from fixed digit bounds. The value is first split by one
   * operator into tmp1; then tmp1.n1 (tmp1.n2 in the mirrored variants) is split again into calc,
   * and a five-part CALCULUS joins them in reading order. Example add/add for 7: tmp1 could be 5 +
   * 2 and calc 3 + 2, giving 3 + 2 + 2. Each enabled combination adds at most one candidate, and
   * one candidate is then picked from calculi_2_ope_final.
   */
  private boolean generate_calculus_2_ope(int value,
                                          boolean allow_add,
                                          boolean allow_sub,
                                          boolean allow_mul,
                                          boolean allow_div,
                                          CALCULUS c2o,
                                          CALCULUS calc_to_avoid)
  {
    CALCULUS calc,tmp1;
        
    calculi_2_ope_final.clear();
    
    /*-------------------------
    Generate all possibilities
    -------------------------*/
    /* Generate an add/add possibility */
    calc = new CALCULUS();
    tmp1 = new CALCULUS();
    // The left operand may reach 18, the most two digits can sum to, so the following add can
    // still split it into two single digits.
    if (allow_add)
    {
      if (generate_add(value,
                       0,18,false,
                       0,9,false,
                       tmp1,
                       calc))
      {
        if (generate_add(tmp1.n1,
                         0,9,false,
                         0,9,false,
                         calc,
                         calc))
        {
          // tmp1.n1 is replaced by calc's two operands, and tmp1's operator and right operand come
          // last.
          calculi_2_ope_final.add(new CALCULUS(calc.n1,
                                               calc.o,
                                               calc.n2,
                                               tmp1.o,
                                               tmp1.n2));
        }
      }
    }
    
    /* Generate an add/sub possibility */
    calc = new CALCULUS();
    tmp1 = new CALCULUS();
    if (allow_add && allow_sub)
    {
      if (generate_add(value,
                       0,9,false,
                       0,9,false,
                       tmp1,
                       calc))
      {
        if (generate_sub(tmp1.n1,
                         0,9,false,
                         0,9,false,
                         calc,
                         calc))
        {
          calculi_2_ope_final.add(new CALCULUS(calc.n1,
                                               calc.o,
                                               calc.n2,
                                               tmp1.o,
                                               tmp1.n2));
        }
      }
    }
    
    /* Generate add/mul possibilities */
    calc = new CALCULUS();
    tmp1 = new CALCULUS();
    if (allow_add && allow_mul)
    {
      // A left operand up to 81 is accepted only if good_dividends marks it, so generate_mul below
      // is asked to split only marked values into two digits. Example for value 20: tmp1 could be
      // 18 + 2, then 18 becomes 3 × 6, giving 3 × 6 + 2.
      if (generate_add(value,
                       0,81,true,
                       0,9,false,
                       tmp1,
                       calc))
      {
        if (generate_mul(tmp1.n1,
                         0,9,false,
                         0,9,false,
                         calc,
                         calc))
        {
          calculi_2_ope_final.add(new CALCULUS(calc.n1,
                                               calc.o,
                                               calc.n2,
                                               tmp1.o,
                                               tmp1.n2));
        }
      }
      
      calc = new CALCULUS();
      tmp1 = new CALCULUS();
      
      // Mirrored variant: the marked operand is on the right, so tmp1.n2 is split and the product
      // is written after tmp1.n1 and its operator, for example 2 + 3 × 6 for value 20.
      if (generate_add(value,
                       0,9,false,
                       0,81,true,
                       tmp1,
                       calc))
      {
        if (generate_mul(tmp1.n2,
                         0,9,false,
                         0,9,false,
                         calc,
                         calc))
        {
          calculi_2_ope_final.add(new CALCULUS(tmp1.n1,
                                               tmp1.o,
                                               calc.n1,
                                               calc.o,
                                               calc.n2));
        }
      }
    }
    
    /* Generate add/div possibilities */
    calc = new CALCULUS();
    tmp1 = new CALCULUS();
    if (allow_add && allow_div)
    {
      // Both addends stay single digits, and generate_div then rewrites the left one as a quotient
      // of digits; for example, value 7 as 4 + 3, then 8 ÷ 2 + 3.
      if (generate_add(value,
                       0,9,false,
                       0,9,false,
                       tmp1,
                       calc))
      {
        if (generate_div(tmp1.n1,
                         0,9,false,
                         0,9,false,
                         calc,
                         calc))
        {
          calculi_2_ope_final.add(new CALCULUS(calc.n1,
                                               calc.o,
                                               calc.n2,
                                               tmp1.o,
                                               tmp1.n2));
        }
      }
      
      calc = new CALCULUS();
      tmp1 = new CALCULUS();
      
      if (generate_add(value,
                       0,9,false,
                       0,9,false,
                       tmp1,
                       calc))
      {
        if (generate_div(tmp1.n2,
                         0,9,false,
                         0,9,false,
                         calc,
                         calc))
        {
          calculi_2_ope_final.add(new CALCULUS(tmp1.n1,
                                               tmp1.o,
                                               calc.n1,
                                               calc.o,
                                               calc.n2));
        }
      }
    }
    
    /* Generate a sub/add possibility */
    calc = new CALCULUS();
    tmp1 = new CALCULUS();
    if (allow_sub && allow_add)
    {
      // The minuend may reach 18 before it is rewritten as a sum of two digits; for example, value
      // 5 as 12 - 7, then 3 + 9 - 7.
      if (generate_sub(value,
                       0,18,false,
                       0,9,false,
                       tmp1,
                       calc))
      {
        if (generate_add(tmp1.n1,
                         0,9,false,
                         0,9,false,
                         calc,
                         calc))
        {
          calculi_2_ope_final.add(new CALCULUS(calc.n1,
                                               calc.o,
                                               calc.n2,
                                               tmp1.o,
                                               tmp1.n2));
        }
      }
    }
    
    /* Generate a sub/sub possibility */
    calc = new CALCULUS();
    tmp1 = new CALCULUS();
    if (allow_sub)
    {
      // All four operands stay in 0..9; the minuend is rewritten as a difference of digits.
      if (generate_sub(value,
                       0,9,false,
                       0,9,false,
                       tmp1,
                       calc))
      {
        if (generate_sub(tmp1.n1,
                         0,9,false,
                         0,9,false,
                         calc,
                         calc))
        {
          calculi_2_ope_final.add(new CALCULUS(calc.n1,
                                               calc.o,
                                               calc.n2,
                                               tmp1.o,
                                               tmp1.n2));
        }
      }
    }
    
    /* Generate sub/mul possibilities */
    calc = new CALCULUS();
    tmp1 = new CALCULUS();
    if (allow_sub && allow_mul)
    {
      // The minuend up to 81 must be marked in the table; for example, value 10 as 18 - 8, then 2
      // × 9 - 8.
      if (generate_sub(value,
                       0,81,true,
                       0,9,false,
                       tmp1,
                       calc))
      {
        if (generate_mul(tmp1.n1,
                         0,9,false,
                         0,9,false,
                         calc,
                         calc))
        {
          calculi_2_ope_final.add(new CALCULUS(calc.n1,
                                               calc.o,
                                               calc.n2,
                                               tmp1.o,
                                               tmp1.n2));
        }
      }
      
      calc = new CALCULUS();
      tmp1 = new CALCULUS();
      
      // Here the digit minuend is at most 9 and the subtrahend is non-negative, so this variant
      // only succeeds for values up to 9.
      if (generate_sub(value,
                       0,9,false,
                       0,81,true,
                       tmp1,
                       calc))
      {
        if (generate_mul(tmp1.n2,
                         0,9,false,
                         0,9,false,
                         calc,
                         calc))
        {
          calculi_2_ope_final.add(new CALCULUS(tmp1.n1,
                                               tmp1.o,
                                               calc.n1,
                                               calc.o,
                                               calc.n2));
        }
      }
    }
    
    /* Generate sub/div possibilities */
    calc = new CALCULUS();
    tmp1 = new CALCULUS();
    if (allow_sub && allow_div)
    {
      // Digit subtraction whose minuend, or in the second variant the subtrahend, is rewritten as
      // a quotient of digits.
      if (generate_sub(value,
                       0,9,false,
                       0,9,false,
                       tmp1,
                       calc))
      {
        if (generate_div(tmp1.n1,
                         0,9,false,
                         0,9,false,
                         calc,
                         calc))
        {
          calculi_2_ope_final.add(new CALCULUS(calc.n1,
                                               calc.o,
                                               calc.n2,
                                               tmp1.o,
                                               tmp1.n2));
        }
      }
      
      calc = new CALCULUS();
      tmp1 = new CALCULUS();
      
      if (generate_sub(value,
                       0,9,false,
                       0,9,false,
                       tmp1,
                       calc))
      {
        if (generate_div(tmp1.n2,
                         0,9,false,
                         0,9,false,
                         calc,
                         calc))
        {
          calculi_2_ope_final.add(new CALCULUS(tmp1.n1,
                                               tmp1.o,
                                               calc.n1,
                                               calc.o,
                                               calc.n2));
        }
      }
    }
    
    /* Generate a mul/mul possibility */
    calc = new CALCULUS();
    tmp1 = new CALCULUS();
    if (allow_mul)
    {
      // A marked left factor up to 81 is split again into two digits; for example, value 36 as 18
      // × 2, then 2 × 9 × 2.
      if (generate_mul(value,
                       0,81,true,
                       0,9,false,
                       tmp1,
                       calc))
      {
        if (generate_mul(tmp1.n1,
                         0,9,false,
                         0,9,false,
                         calc,
                         calc))
        {
          calculi_2_ope_final.add(new CALCULUS(calc.n1,
                                               calc.o,
                                               calc.n2,
                                               tmp1.o,
                                               tmp1.n2));
        }
      }
    }
    
    /* Generate a mul/div possibility */
    calc = new CALCULUS();
    tmp1 = new CALCULUS();
    if (allow_mul && allow_div)
    {
      // Both factors stay digits, and the left factor is then written as a quotient of digits.
      if (generate_mul(value,
                       0,9,false,
                       0,9,false,
                       tmp1,
                       calc))
      {
        if (generate_div(tmp1.n1,
                         0,9,false,
                         0,9,false,
                         calc,
                         calc))
        {
          calculi_2_ope_final.add(new CALCULUS(calc.n1,
                                               calc.o,
                                               calc.n2,
                                               tmp1.o,
                                               tmp1.n2));
        }
      }
    }
    
    /* Generate a div/mul possibility */
    calc = new CALCULUS();
    tmp1 = new CALCULUS();
    if (allow_div && allow_mul)
    {
      // The dividend, up to 81 and marked, is rewritten as a product of digits; for example, value
      // 4 as 36 ÷ 9, then 4 × 9 ÷ 9.
      if (generate_div(value,
                       0,81,true,
                       0,9,false,
                       tmp1,
                       calc))
      {
        if (generate_mul(tmp1.n1,
                         0,9,false,
                         0,9,false,
                         calc,
                         calc))
        {
          calculi_2_ope_final.add(new CALCULUS(calc.n1,
                                               calc.o,
                                               calc.n2,
                                               tmp1.o,
                                               tmp1.n2));
        }
      }
    }
    
    /* Generate a div/div possibility */
    calc = new CALCULUS();
    tmp1 = new CALCULUS();
    if (allow_div)
    {
      // Digit division whose dividend is itself a digit quotient; for example, value 2 as 8 ÷ 4,
      // then 8 ÷ 1 ÷ 4.
      if (generate_div(value,
                       0,9,false,
                       0,9,false,
                       tmp1,
                       calc))
      {
        if (generate_div(tmp1.n1,
                         0,9,false,
                         0,9,false,
                         calc,
                         calc))
        {
          calculi_2_ope_final.add(new CALCULUS(calc.n1,
                                               calc.o,
                                               calc.n2,
                                               tmp1.o,
                                               tmp1.n2));
        }
      }
    }
    
    /*----------------------------------
    If no possibility,
    set the calculus to an empty result
    ----------------------------------*/
    if (calculi_2_ope_final.size()==0)
    {
      c2o.clear();
      
      return false;
    }
    
    /*----------------------------------
    Pick a possibility at random
    ----------------------------------*/
    c2o.set(calculi_2_ope_final.get(calc_to_avoid));
    
    return true;
    
  } /* generate_calculus_2_ope() */
  
  /*----------------
  Public properties
  ----------------*/
  public CALCULUS hour = new CALCULUS();
  /**
   * These hold the results of the last generate_calculus call. They are overwritten in place, and
   * cleared when no expression could be built.
   */
  public CALCULUS minute = new CALCULUS();
  
  /*--------------
  Public methods
  --------------*/
  /* Generate calculus */
  public void generate_calculus(int level,int hour_value,int minute_value)
  {
    // Out-of-range arguments are clamped, not rejected: level 9 becomes 6, hour 25 becomes 23, and
    // minute -3 becomes 0.
    if (level<1) level = 1; else if (level>6) level = 6;
    if (hour_value<0) hour_value = 0; else if (hour_value>23) hour_value = 23;
    if (minute_value<0) minute_value = 0; else if (minute_value>59) minute_value = 59;
    
    /*------------------------
    Level 1 (Additions/Subtractions)
    ------------------------*/
    if (level==1)
    {
      // hour is passed as both the output and the object to avoid; get reads it before set
      // overwrites it, so get receives the previous hour expression. The coin flip decides which
      // operand may use two digits while the other stays in 0..9. The boolean result is ignored,
      // and a failed build leaves hour cleared.
      if (random(100)<50) generate_calculus_1_ope(hour_value,0,99,0,9,true,true,false,false,hour,hour); else generate_calculus_1_ope(hour_value,0,9,0,99,true,true,false,false,hour,hour);
      if (random(100)<50) generate_calculus_1_ope(minute_value,0,99,0,9,true,true,false,false,minute,minute); else generate_calculus_1_ope(minute_value,0,9,0,99,true,true,false,false,minute,minute);
      
      return;
    }
    
    /*------------------------
    Level 2 (Additions/Subtractions/Multiplications)
    ------------------------*/
    if (level==2)
    {
      // Same split as level 1, with multiplication also allowed.
      if (random(100)<50) generate_calculus_1_ope(hour_value,0,99,0,9,true,true,true,false,hour,hour); else generate_calculus_1_ope(hour_value,0,9,0,99,true,true,true,false,hour,hour);
      if (random(100)<50) generate_calculus_1_ope(minute_value,0,99,0,9,true,true,true,false,minute,minute); else generate_calculus_1_ope(minute_value,0,9,0,99,true,true,true,false,minute,minute);
      
      return;
    }
    
    /*------------------------
    Level 3 (Additions/Subtractions/Multiplications/Divisions)
    ------------------------*/
    if (level==3)
    {
      // Both operands may range up to 99, and all four operators are allowed.
      generate_calculus_1_ope(hour_value,0,99,0,99,true,true,true,true,hour,hour);
      generate_calculus_1_ope(minute_value,0,99,0,99,true,true,true,true,minute,minute);
      return;
    }
    
    /*------------------------
    Level 4 (Additions/Subtractions/Multiplications,
    one calculus with two operations)
    ------------------------*/
    if (level==4)
    {
      // A coin flip decides whether minute or hour gets the two-operation form; the other keeps
      // the level 2 one-operation rules.
      if (random(100)<50)
      {
        if (random(100)<50) generate_calculus_1_ope(hour_value,0,99,0,9,true,true,true,false,hour,hour); else generate_calculus_1_ope(hour_value,0,9,0,99,true,true,true,false,hour,hour);
        generate_calculus_2_ope(minute_value,true,true,true,false,minute,minute);
      }
      else
      {
        generate_calculus_2_ope(hour_value,true,true,true,false,hour,hour);
        if (random(100)<50) generate_calculus_1_ope(minute_value,0,99,0,9,true,true,true,false,minute,minute); else generate_calculus_1_ope(minute_value,0,9,0,99,true,true,true,false,minute,minute);
      }
      
      return;
    }
    
    /*------------------------
    Level 5 (Additions/Subtractions/Multiplications/Divisions,
    one calculus with two operations)
    ------------------------*/
    if (level==5)
    {
      // Same choice as level 4, but with division allowed and both one-operation bounds widened to
      // 0..99.
      if (random(100)<50)
      {
        generate_calculus_1_ope(hour_value,0,99,0,99,true,true,true,true,hour,hour);
        generate_calculus_2_ope(minute_value,true,true,true,true,minute,minute);
      }
      else
      {
        generate_calculus_2_ope(hour_value,true,true,true,true,hour,hour);
        generate_calculus_1_ope(minute_value,0,99,0,99,true,true,true,true,minute,minute);
      }
      
      return;
    }
    
    /*------------------------
    Level 6 (Additions/Subtractions/Multiplications/Divisions,
    both calculi with two operations)
    ------------------------*/
    generate_calculus_2_ope(hour_value,true,true,true,true,hour,hour);
    // Level 6, and any level clamped down to it, ends here, so both hour and minute get
    // two-operation expressions with every operator allowed.
    generate_calculus_2_ope(minute_value,true,true,true,true,minute,minute);
    
  } /* generate_calculus() */
  
} /* class CALCULUS_GENERATOR */
