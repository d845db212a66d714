/*
 * Checks PayResult's parsing of a raw Alipay result string made of key={value} segments joined by
 * ';'. Values come out without braces, the resultStatus segment does not overwrite result even
 * though its key starts with "result", and an empty string leaves every field null.
 */
package com.lorlanex.android.platform.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

    @Test
    public void parsesStatusAndMemoOfARawAlipayResult() {
        PayResult r = new PayResult("resultStatus={9000};memo={ok};result={signed}");
        assertEquals("9000", r.getResultStatus());
        assertEquals("ok", r.getMemo());
    }

    @Test
    public void resultStatusSegmentDoesNotOverwriteResult() {
        PayResult r = new PayResult("result={signed};resultStatus={6001};memo={cancelled}");
        assertEquals("signed", r.getResult());
        assertEquals("6001", r.getResultStatus());
    }

    @Test
    public void emptyResultLeavesEverythingNull() {
        PayResult r = new PayResult("");
        assertNull(r.getResultStatus());
        assertNull(r.getMemo());
        assertNull(r.getResult());
    }
}
