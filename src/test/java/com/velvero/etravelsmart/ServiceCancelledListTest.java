/*
 * One test of the cancelled-services screen. After settling, the stub server's single cancelled
 * service shows as one row with its operator, bus type, route, start time and service number. A
 * row reused for an empty bean must show none of those fields. The two buttons lead to the
 * complaint form and to a live-chat web view.
 */
package com.velvero.etravelsmart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velvero.etravelsmart.adapter.ServiceCancelledListAdapter;
import com.velvero.etravelsmart.bean.ServiceCancelledBean;
import com.velvero.etravelsmart.fragments.Fragment_ServiceCancelledList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Cancelled services, with the complaint and live-chat ways out. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCancelledListTest {

	@Before
	public void server() {
		TestSupport.server();
	}

	@Test
	public void listsTheCancelledServicesAndOpensAComplaintOrTheLiveChat() {
		// Fragment_ServiceCancelledList is started as an activity.
		Fragment_ServiceCancelledList screen = Robolectric.buildActivity(Fragment_ServiceCancelledList.class).setup().get();
		TestSupport.settle();
		ListView list = (ListView) screen.findViewById(R.id.scl_list);
		assertEquals(1, list.getAdapter().getCount());
		List<String> row = TestSupport.visibleTexts(list.getAdapter().getView(0, null, list));
		assertTrue(row.toString(), row.containsAll(List.of("Konkan Coastliner", "Volvo A/C Sleeper", "Mumbai - Goa", "Start: 08:00 PM",
				"Service No :S110")));
		// that row, reused for a service without those fields, keeps none of them
		View reused = new ServiceCancelledListAdapter(screen, new ArrayList<>(List.of(new ServiceCancelledBean())))
				.getView(0, list.getAdapter().getView(0, null, list), list);
		assertEquals(List.of(), TestSupport.visibleTexts(reused));

		// The complaint button opens Writetous_Activity1.
		screen.findViewById(R.id.scl_comp_button).performClick();
		assertEquals(Writetous_Activity1.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.scl_live_button).performClick();
		Intent chat = shadowOf(screen).getNextStartedActivity();
		assertEquals(GeneralWebview_Activity.class.getName(), chat.getComponent().getClassName());
		// The live-chat screen is a general web view that gets its title through the "title"
		// extra.
		assertEquals("Live Chat", chat.getStringExtra("title"));
	}
}
