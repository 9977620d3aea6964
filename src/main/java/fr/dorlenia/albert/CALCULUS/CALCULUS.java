package fr.dorlenia.albert.CALCULUS;

/**
 * Holds up to three numbers and two operators, read as n1 o1 n2 o2 n3. Unused slots hold NOP and
 * 0.
 */
public class CALCULUS {

    public enum OPERAND {    // Operators.
        NOP(0),
        ADD(1),
        SUB(2),
        MUL(3),
        DIV(4);

        private int value;

        OPERAND(int value) {
        this.value = value;
    }

        public int getValue(){
        return value;
    }
    }

    // Individual elements of a Calculus. =========================================================== //

    public int n1;    // 3 figures.
    public int n2;
    public int n3;

    public OPERAND o;     // Current operator.
    public OPERAND o1;    // 1st operator.
    public OPERAND o2;    // 2nd operator.


    // Constructors. ================================================================================ //

    public CALCULUS(){
        clear();
    }

    public CALCULUS(CALCULUS _copy){
        this.set(_copy);
    }

    public CALCULUS(final int _n1, final OPERAND _o, final int _n2){
        this.set(_n1, _o, _n2);
    }

    public CALCULUS(final int _n1, final OPERAND _o1, final int _n2, final OPERAND _o2, final int _n3){
        this.set(_n1, _o1, _n2, _o2, _n3);
    }


    // Setters. ===================================================================================== //

    public void set(final CALCULUS _src){
        this.set(_src.n1, _src.o1, _src.n2, _src.o2, _src.n3);
    }

    public void set(final int _n1, final OPERAND _o, final int _n2){
        // Padding with NOP and 0 makes type() report one_op.
        this.set(_n1, _o, _n2, OPERAND.NOP, 0);
    }

    public void set(final int _n1, final OPERAND _o1, final int _n2, final OPERAND _o2, final int _n3){
        this.n1 = _n1;
        this.o1 = _o1;
        // o always equals o1 after any set, because the copy setter passes o1 and never o.
        this.o = o1;
        this.n2 = _n2;
        this.o2 = _o2;
        this.n3 = _n3;
    }


    // Clear. =========================================================================================== //

    public void clear(){
        this.set(0, OPERAND.NOP, 0, OPERAND.NOP, 0);
    }


    // Compare two Calculi. ========================================================================= //

    public boolean equals(CALCULUS _c){
        // This overloads rather than overrides Object.equals, and it ignores o.
        return ((_c != null) && (this.n1 == _c.n1) && (this.o1 == _c.o1) && (this.n2 == _c.n2) && (this.o2 == _c.o2) && (this.n3 == _c.n3));
    }


    // Enumeration of the 3 Calculi types:
    //  - 0 ops (n)
    //  - 1 op (n . n)
    //  - 2 ops (n . n . n)
    public enum TYPE {
        zero_op,
        one_op,
        two_op
    }

    // Describes what `type' the Calculus is.
    public TYPE type(){
        // An o1 of NOP with o2 set also counts as zero_op.
        if(this.o1 == OPERAND.NOP || this.o2 == OPERAND.NOP){ // We have n_1 n_2 n_3 and n_1 OP_1 n_2.
            if(this.o1 == OPERAND.NOP && this.o2 == OPERAND.NOP) return TYPE.zero_op;
            else if(this.o1 != OPERAND.NOP && this.o2 == OPERAND.NOP) return TYPE.one_op;
            else return TYPE.zero_op;
        }else{ // We have n_1 OP_1 n_2 OP_2 n_3
            return TYPE.two_op;
        }
    }
}
