/*
 * Base for pages that receive live activity and lap data through onUpdateView, called by the page
 * containers.
 */
package com.belrivan.bico.pages;

import com.belrivan.bico.AbstractInterProcessCommunicationFragment;
import com.belrivan.bico.objects.ActivityDataObject;
import com.belrivan.bico.objects.LapDataObject;

public abstract class FragmentPage extends AbstractInterProcessCommunicationFragment {
	public abstract void onUpdateView(ActivityDataObject activityData, LapDataObject lapData);
}
