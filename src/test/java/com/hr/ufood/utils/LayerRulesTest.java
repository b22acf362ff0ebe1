/*
 * Checks small rules in the app's utility and API layers without any screen: how ErrorCode reads
 * server replies, RegisterUtil's checks on phone, password and code, TextdescTool's distance and
 * chat-time text, and how SessionListUtil matches a message to a stored session. Each test calls
 * the code directly with fixed inputs; the last one uses a DbUtils database of its own, named
 * "rules".
 */
package com.hr.ufood.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hr.ufood.Vo.MessageInfo;
import com.hr.ufood.Vo.SessionList;
import com.hr.ufood.api.ErrorCode;
import com.lidroid.xutils.DbUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules ufood's layers carry and its screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class LayerRulesTest {

    @Test
    public void errorCodeReadsSuccessErrorAndMalformedAnswers() {
        // A reply with error 0 gives that code, and getData returns the data object as a raw JSON
        // string.
        assertEquals(0, ErrorCode.getError("{\"error\":0,\"msg\":\"\",\"data\":{\"uid\":\"1\"}}"));
        assertEquals("{\"uid\":\"1\"}", ErrorCode.getData("{\"error\":0,\"msg\":\"\",\"data\":{\"uid\":\"1\"}}"));
        assertEquals(107, ErrorCode.getError("{\"error\":107,\"msg\":\"该手机号已被绑定\",\"data\":\"\"}"));
        // When data is not an object, here an empty string, getData gives null even though the
        // error code is read.
        assertNull(ErrorCode.getData("{\"error\":107,\"msg\":\"该手机号已被绑定\",\"data\":\"\"}"));
        // Anything that is not JSON, or JSON without an error field, maps to ERROR_BAD_ANSWER.
        assertEquals(ErrorCode.ERROR_BAD_ANSWER, ErrorCode.getError("<html>502</html>"));
        assertEquals(ErrorCode.ERROR_BAD_ANSWER, ErrorCode.getError("{\"msg\":\"no error field\"}"));
        assertNull(ErrorCode.getData(""));
    }

    @Test
    public void registerRulesForPhonePasswordAndCode() {
        assertTrue(RegisterUtil.validatePhone("13800000001"));
        // A number starting with 12 fails, as does one with 10 digits; a 5-character password
        // fails where 6 passes, and 12a4 is not a valid code.
        assertFalse(RegisterUtil.validatePhone("12800000001"));
        assertFalse(RegisterUtil.validatePhone("1380000000"));
        assertTrue(RegisterUtil.validatePassword("123456"));
        assertFalse(RegisterUtil.validatePassword("12345"));
        assertTrue(RegisterUtil.validateCode("123456"));
        assertFalse(RegisterUtil.validateCode("12a4"));
    }

    @Test
    public void distanceAndChatTimeFormats() {
        // Below 1000 metres the text is in metres; 12345 metres becomes 12.3km, with one decimal.
        assertEquals("999m", TextdescTool.getFormatDistance(999));
        assertEquals("12.3km", TextdescTool.getFormatDistance(12345));
        long now = System.currentTimeMillis();
        // A time from today shows only HH:mm, one exactly 24 hours earlier gets the 昨天 prefix, and
        // text that cannot be parsed gives an empty string.
        assertEquals(TextdescTool.getFormatTime(now, "HH:mm"), TextdescTool.getTime2(String.valueOf(now)));
        long yesterday = now - 24L * 3600 * 1000;
        assertEquals("昨天 " + TextdescTool.getFormatTime(yesterday, "HH:mm"), TextdescTool.getTime2(String.valueOf(yesterday)));
        assertEquals("", TextdescTool.getTime2("not a time"));
    }

    @Test
    public void aMessageFindsTheSessionOfItsPeerWhicheverWayItWent() throws Exception {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "rules");
        SessionList session = new SessionList();
        session.setFuid("2");
        session.setPushType(1);
        // saveBindingId stores the session and fills in its generated id, which the lookups below
        // are compared against.
        db.saveBindingId(session);

        MessageInfo sent = new MessageInfo();
        sent.setFromId("1");
        sent.setToId("2");
        sent.setPushType(1);
        // With 1 as the own uid, the session of peer 2 is found both for a message sent to 2 and
        // for one received from 2.
        assertEquals(session.getId(), SessionListUtil.toDbMessage(sent, db, "1").getId());

        MessageInfo received = new MessageInfo();
        received.setFromId("2");
        received.setToId("1");
        received.setPushType(1);
        assertEquals(session.getId(), SessionListUtil.toDbMessage(received, db, "1").getId());

        // The push type must match as well: with type 2 no session matches, and toDbMessage
        // returns null.
        received.setPushType(2);
        assertNull(SessionListUtil.toDbMessage(received, db, "1"));
    }
}
