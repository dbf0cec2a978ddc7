/*
 * Stores one pending assignment (a target object, a field name and a value) and writes it into
 * that field by reflection when commit is called. Each constructor overload keeps the value in its
 * own typed slot and records in tip which slot is live, so commit can pick the matching Field
 * setter without boxing primitives. Nothing is written until commit runs, and each commit call
 * performs the write again.
 */
package org.norverio.library;

import java.lang.reflect.Field;

public class FieldExecutor implements Executor{
    public final static int TIP_OBJECT=0, TIP_BOOLEAN=1, TIP_BYTE=2, TIP_CHAR=3, TIP_DOUBLE=4, TIP_FLOAT = 5, TIP_LONG = 6, TIP_SHORT = 7, TIP_INT = 8;
    /**
     * Set by every constructor to one of the TIP_ values; it selects which value slot commit
     * reads, while the other slots keep their defaults.
     */
    private int tip = TIP_OBJECT;
    private String fieldName = null;
    private Object valueObject = null;
    private boolean valueBoolean;
    private byte valueByte;
    private char valueChar;
    private double valueDouble;
    private float valueFloat;
    private long valueLong;
    private int valueInt;
    private  short valueShort;
    private Object object = null;
    /**
     * Overload resolution decides the slot: a literal 5 picks the int overload, while an Integer
     * argument matches this Object overload, so commit uses Field.set, which unwraps it for a
     * primitive field.
     */
    public FieldExecutor(Object object, String fieldName, Object value){
        this.object=object;
        this.fieldName=fieldName;
        this.valueObject=value;
        tip = TIP_OBJECT;
    }
    public FieldExecutor(Object object, String fieldName, boolean value){
        this.object=object;
        this.fieldName=fieldName;
        this.valueBoolean=value;
        tip = TIP_BOOLEAN;
    }
    public FieldExecutor(Object object, String fieldName, byte value){
        this.object=object;
        this.fieldName=fieldName;
        this.valueByte=value;
        tip = TIP_BYTE;
    }
    public FieldExecutor(Object object, String fieldName, char value){
        this.object=object;
        this.fieldName=fieldName;
        this.valueChar=value;
        tip = TIP_CHAR;
    }
    public FieldExecutor(Object object, String fieldName, double value){
        this.object=object;
        this.fieldName=fieldName;
        this.valueDouble=value;
        tip = TIP_DOUBLE;
    }
    public FieldExecutor(Object object, String fieldName, float value){
        this.object=object;
        this.fieldName=fieldName;
        this.valueFloat=value;
        tip = TIP_FLOAT;
    }
    public FieldExecutor(Object object, String fieldName, long value){
        this.object=object;
        this.fieldName=fieldName;
        this.valueLong=value;
        tip = TIP_LONG;
    }
    public FieldExecutor(Object object, String fieldName, int value){
        this.object=object;
        this.fieldName=fieldName;
        this.valueInt=value;
        tip = TIP_INT;
    }
    public FieldExecutor(Object object, String fieldName, short value){
        this.object=object;
        this.fieldName=fieldName;
        this.valueShort=value;
        tip = TIP_SHORT;
    }
    @Override
    public void commit() throws Exception {
        // getDeclaredField searches only the runtime class of object, not its superclasses, so a
        // field declared in a parent class throws NoSuchFieldException; a null object throws
        // NullPointerException here.
        Field fie = object.getClass().getDeclaredField(fieldName);
        // Lets the write reach private fields.
        fie.setAccessible(true);
        // A tip outside 0..8 matches no case and commit returns without writing anything.
        switch (tip){
            case TIP_OBJECT:
                fie.set(object,valueObject);
                break;
            case TIP_BOOLEAN:
                fie.setBoolean(object, valueBoolean);
                break;
            case TIP_BYTE:
                fie.setByte(object, valueByte);
                break;
            case TIP_CHAR:
                fie.setChar(object, valueChar);
                break;
            case TIP_DOUBLE:
                fie.setDouble(object,valueDouble);
                break;
            case TIP_FLOAT:
                fie.setFloat(object, valueFloat);
                break;
            case TIP_LONG:
                fie.setLong(object, valueLong);
                break;
            case TIP_SHORT:
                fie.setShort(object,valueShort);
                break;
            case TIP_INT:
                // The primitive setters allow widening, so setInt works on a long field but throws
                // IllegalArgumentException on a short or byte field.
                fie.setInt(object, valueInt);
                break;
        }
    }
}
