package com.ralraro.extractor.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralraro.extractor.StandIns;
import com.ralraro.extractor.utils.AlterUsetInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void aNewUserSignsInWithTheCodeTheServerSends() {
        StandIns.signIn("13800000001");
        assertTrue(AlterUsetInfoUtils.getId() > 0);
        assertEquals(0, AlterUsetInfoUtils.getIsVip());
    }
}
