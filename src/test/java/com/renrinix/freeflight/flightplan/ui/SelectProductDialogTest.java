package com.renrinix.freeflight.flightplan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.annotation.NonNull;
import android.widget.TextView;

import com.renrinix.arsdk.ardiscovery.ARDISCOVERY_PRODUCT_ENUM;
import com.renrinix.arsdk.ardiscovery.ARDiscoveryService;
import com.renrinix.freeflight.R;
import com.renrinix.freeflight.core.CoreTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * F2, choosing the plan's product offline: each row of the product dialog names a product and
 * picks it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectProductDialogTest {

    @Before
    public void setUp() {
        // The host is started before the dialog is made.
        CoreTestSupport.startHost();
    }

    @After
    public void tearDown() throws Exception {
        CoreTestSupport.resetCore();
    }

    @Test
    public void eachRowPicksTheProductItNames() {
        // Each pick is recorded in the order it is made.
        final List<ARDISCOVERY_PRODUCT_ENUM> picked = new ArrayList<>();
        final SelectProductDialog dialog = new SelectProductDialog(RuntimeEnvironment.getApplication(),
                new SelectProductDialog.OnProductSelectedListener() {
                    @Override
                    public void onProductSelected(@NonNull ARDISCOVERY_PRODUCT_ENUM product) {
                        picked.add(product);
                    }
                });
        dialog.show();

        // A row's label is the discovery service's name for its product.
        assertEquals(ARDiscoveryService.getProductName(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE),
                ((TextView) dialog.findViewById(R.id.text_evinrude_product)).getText().toString());
        dialog.findViewById(R.id.layout_evinrude_product).performClick();
        // A pick closes the dialog.
        assertFalse(dialog.isShowing());

        // The same dialog shows again and takes a second pick; both picks are kept, in order.
        dialog.show();
        dialog.findViewById(R.id.layout_bebop2_product).performClick();
        assertEquals(2, picked.size());
        assertEquals(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_EVINRUDE, picked.get(0));
        assertEquals(ARDISCOVERY_PRODUCT_ENUM.ARDISCOVERY_PRODUCT_BEBOP_2, picked.get(1));
    }
}
