/*
 * Calls InstaUtility directly against the test server after signIn. The first test covers how an
 * expired session, unknown or private users, and an unreachable server are reported. The second
 * covers how the feeds page through their items.
 */
package com.lanvobex.downloader;

import static com.lanvobex.downloader.TestSupport.*;
import static org.junit.Assert.*;

import com.lanvobex.downloader.main_class.InstaUtility;
import com.lanvobex.downloader.main_class.VideoStory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** InstaUtility's rules and error paths against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InstaUtilityTest {

    private static final String SAMPLE = "1234567890";

    @Test
    public void badSessionErrorStatusAndNoServerAreReportedAsCallersExpect() throws Exception {
        signIn();
        assertTrue(InstaUtility.sessionCheck());
        // Altering the session cookie makes sessionCheck false, and the user list and explore
        // calls then return null instead of throwing.
        InstaUtility.setCookies(sessionCookies().replace("StandInSession", "Expired"));
        assertFalse(InstaUtility.sessionCheck());
        assertNull(InstaUtility.getUserList());
        assertNull(InstaUtility.explore(true));

        signIn();
        InstaUtility.getUserInfo(SAMPLE);
        assertEquals("1520", InstaUtility.followers);
        // followers and following are static fields holding the last user's counts, and an unknown
        // id leaves both null.
        InstaUtility.getUserInfo("999");
        assertNull(InstaUtility.followers);
        assertNull(InstaUtility.following);
        try {
            InstaUtility.stories("4455667788"); // private, not followed: 403
            fail();
        } catch (IOException expected) {
        }
        try {
            InstaUtility.storiesinfo("no.such.user", "1");
            fail();
        } catch (IOException expected) {
        }

        // With the URL pointing at port 1 on the loopback address, sessionCheck must throw an
        // IOException. storiesnew instead reports the failure as an empty list.
        System.setProperty("instagram.url", "http://127.0.0.1:1");
        try {
            InstaUtility.sessionCheck();
            fail();
        } catch (IOException expected) {
        }
        assertTrue(InstaUtility.storiesnew(true, SAMPLE).isEmpty());
        server();
    }

    @Test
    public void pagesEndInAnEmptyListAndMediaCarryTheirUrls() throws Exception {
        signIn();
        // Page sizes trace the paging. Passing true restarts the story feed at 4, then false gives
        // 4, 1 and an empty page. Explore runs 4, 4, 4, 2, 0, after which max_id is null.
        assertEquals(Arrays.asList(4, 4, 1, 0, 4), Arrays.asList(InstaUtility.storiesnew(true, SAMPLE).size(),
                InstaUtility.storiesnew(false, SAMPLE).size(), InstaUtility.storiesnew(false, SAMPLE).size(),
                InstaUtility.storiesnew(false, SAMPLE).size(), InstaUtility.storiesnew(true, SAMPLE).size()));
        assertEquals(Arrays.asList(4, 4, 4, 2, 0), Arrays.asList(InstaUtility.explore(true).size(),
                InstaUtility.explore(false).size(), InstaUtility.explore(false).size(),
                InstaUtility.explore(false).size(), InstaUtility.explore(false).size()));
        assertNull(InstaUtility.max_id);

        List<VideoStory> stories = InstaUtility.stories(SAMPLE);
        assertEquals("", stories.get(0).getStreamingUrl());
        assertTrue(stories.get(1).getStreamingUrl().endsWith("/media/sample_story2.mp4"));
        assertEquals("sample.profile", stories.get(1).getUserName());
        assertTrue(InstaUtility.searchUser("no such name").isEmpty());
    }
}
