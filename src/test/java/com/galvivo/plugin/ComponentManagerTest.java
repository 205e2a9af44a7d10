/*
 * Checks ComponentManager's provider registry. Loading by class name registers an instance under
 * the interface it implements, an unknown class name is skipped without throwing, and an interface
 * with nothing loaded yields null.
 */
package com.galvivo.plugin;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galvivo.plugin.provider.IP2pProvider;
import com.galvivo.plugin.provider.IVideoCacheProvider;
import com.galvivo.videocache.VideoCacheProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComponentManagerTest {

    @Test
    public void loadsByClassNameIndexesByInterfaceAndSkipsMissingNames() {
        ComponentManager manager = ComponentManager.getInstance();
        // The missing name is loaded first to show that a failed load does not stop later ones.
        manager.loadProvider("com.galvivo.not.there.Provider");
        manager.loadProvider("com.galvivo.videocache.VideoCacheProvider");
        assertTrue(manager.getProvider(IVideoCacheProvider.class) instanceof VideoCacheProvider);
        // Nothing implementing IP2pProvider was loaded, so the lookup yields null rather than
        // throwing.
        assertNull(manager.getProvider(IP2pProvider.class));
    }
}
