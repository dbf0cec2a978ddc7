/*
 * Orders DefaultRecord objects by their byte-array keys. relation rejects anything that is not a
 * DefaultRecord and passes both records to execute, which returns true only when the first key
 * sorts strictly before the second.
 */
package org.norverio.library.ADS;

public class DefaultRecordComparator implements Comparator
{

    @Override
    public boolean relation(Object a, Object b)
    {

        if (!(a instanceof DefaultRecord))
        {
            throw new ComparatorParameterErrorException("RecordComparator parameter 1");
        }

        if (!(b instanceof DefaultRecord))
        {
            throw new ComparatorParameterErrorException("RecordComparator parameter 2");
        }

        return execute((DefaultRecord) a, (DefaultRecord) b);

    }

    public boolean execute(DefaultRecord a, DefaultRecord b)
    {


        byte[] key1 = a.getKey();
        byte[] key2 = b.getKey();


        // Compare bytes
        int a1Len = key1.length, a2Len = key2.length;
        int limit = Math.min(a1Len, a2Len);

        // Keys are compared unsigned, so 0x80 (signed -128) sorts after 0x01 and execute returns
        // false for that pair.
        for (int i = 0; i < limit; ++i)
        {
            byte b1 = key1[i], b2 = key2[i];  // Must compare byte by byte
            if (b1 != b2)
            {
                // EXTREMELY important: the bytes must be interpreted as *unsigned*.
                return (b1 & 0xff) < (b2 & 0xff);
            }
        }
        // When one key is a prefix of the other, the shorter sorts first, so {1,2} precedes
        // {1,2,0}. Equal keys give false.
        return a1Len < a2Len;
    }
}
