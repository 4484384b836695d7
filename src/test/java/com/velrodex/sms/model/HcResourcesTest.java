package com.velrodex.sms.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velrodex.replacement.ContentServer;
import com.velrodex.sender.SenderUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HcResourcesTest {
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        server = new ContentServer();
        server.addCategory(3, "Love", true, "love");
        server.addCategory(4, "Pets", false, "pets");
        server.addImage(11, 3, 0, "heart", new byte[] { 1 });
        server.addImage(12, 3, 1, "rose", new byte[] { 2 });
        server.addImage(13, 4, 0, "cat", new byte[] { 3 });
        SenderUtils.setContext(RuntimeEnvironment.getApplication()); // the app of an earlier test may be kept
        SenderUtils.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("services_host", server.address()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // The image picker opens on the default category and lists its images from the service.
    @Test
    public void theDefaultCategoryListsItsImages() {
        int category = HcCategory.findDefaultId(HcCategory.loadCategories());
        assertEquals(3, category);
        assertEquals(2, HcResources.getResourceCount(category));
        List<HcResources> images = HcResources.fetchResourcePage(category, 1, 10);
        assertEquals(2, images.size());
        assertEquals("heart", images.get(0).getKeyword());
        assertEquals(12, images.get(1).getId());
        assertTrue(images.get(1).getPreviewUrl().startsWith(server.address()));
    }

    // A chosen image is reported to the service, which confirms it, and the popular list puts it first.
    @Test
    public void aChosenImageLeadsThePopularList() {
        assertTrue(HcResources.markResourceSelected(13));
        assertEquals(1, server.selections(13));
        List<HcResources> popular = HcResources.fetchPopularResourceList(1, 10);
        assertEquals(3, popular.size());
        assertEquals(13, popular.get(0).getId());
    }
}
