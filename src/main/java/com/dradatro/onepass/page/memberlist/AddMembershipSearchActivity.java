/*
 * Supplies the membership search screen with the class that shows its results and the preference
 * key "MEMBERSHIPLIST".
 */
package com.dradatro.onepass.page.memberlist;

import com.dradatro.onepass.abstractclass.AbstractSearchActivity;

public class AddMembershipSearchActivity extends AbstractSearchActivity {

	@Override
	protected Class getSearchResultActivityClass() {
		return AddMembershipSearchResultActivity.class;
	}

	@Override
	protected String getPreferenceKey() {
		return "MEMBERSHIPLIST";
	}
}
