/*
 * Back-button handler that sends WebInsurance to InsureCard, the same path as the back key.
 */
package nornezo.app.android;

import android.view.View;

class WebInsuranceBackClickListener implements View.OnClickListener{

	final WebInsurance insurance;
	
	WebInsuranceBackClickListener(WebInsurance insurance)
	{
		this.insurance = insurance;
	}
	@Override
	public void onClick(View view) {
		this.insurance.goToInsureCard();
	}

}
