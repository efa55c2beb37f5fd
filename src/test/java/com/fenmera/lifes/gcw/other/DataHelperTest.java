/*
 * Feeds DataHelper JSON strings and checks the beans it builds, the total it reads, and isPort on
 * those beans, including text that is not JSON.
 */
package com.fenmera.lifes.gcw.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.fenmera.lifes.gcw.bean.HomeBean;

import java.util.List;

import org.junit.Test;

public class DataHelperTest {

    @Test
    public void readsEntriesWithDefaultsAndDropsOnesWithoutUrls() throws Exception {
        // Entry c has no resurl and is dropped, so 3 entries give 2 beans; b has neither count nor
        // orgs.
        String json = "{\"total\": 27, \"datas\": ["
                + "{\"name\": \"a\", \"count\": 5, \"orgs\": 0, \"imgurl\": \"i\", \"imgurl1\": \"j\", \"resurl\": \"v\"},"
                + "{\"name\": \"b\", \"imgurl\": \"i\", \"imgurl1\": \"j\", \"resurl\": \"w\"},"
                + "{\"name\": \"c\", \"count\": 1, \"imgurl\": \"i\", \"imgurl1\": \"j\"}]}";
        List<HomeBean> beans = DataHelper.json2BeanList(json);
        assertEquals(2, beans.size());
        HomeBean a = beans.get(0);
        assertEquals("a", a.getName());
        assertEquals("5", a.getCount());
        assertEquals("i", a.getImgUrl());
        assertEquals("j", a.getImgUrl2());
        assertEquals("v", a.getVideoUrl());
        assertFalse(DataHelper.isPort(a));
        // A missing count reads as "0"; orgs 0 gives isPort false, while a missing orgs gives
        // true.
        assertEquals("0", beans.get(1).getCount());
        assertTrue(DataHelper.isPort(beans.get(1)));
        assertEquals(27, DataHelper.jsonGetTotalCount(json));
    }

    @Test
    public void badJsonOrNoDatasThrowsAndCountsNothing() {
        // Parsing throws for text that is not JSON and for a missing datas array, while counting
        // returns 0 both for bad text and for a missing total.
        assertThrows(Exception.class, () -> DataHelper.json2BeanList("Connection refused"));
        assertThrows(Exception.class, () -> DataHelper.json2BeanList("{\"total\": 3}"));
        assertEquals(0, DataHelper.jsonGetTotalCount("Connection refused"));
        assertEquals(0, DataHelper.jsonGetTotalCount("{\"datas\": []}"));
        assertFalse(DataHelper.isPort(null));
    }
}
