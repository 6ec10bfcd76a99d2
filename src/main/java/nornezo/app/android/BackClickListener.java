package nornezo.app.android;

import android.view.View;

/**
 * The back button leaves for InsureCard, the same as the hardware back key.
 */
class BackClickListener implements View.OnClickListener{

	final WebInsurance insurance;
	
	BackClickListener(WebInsurance insurance)
	{
		this.insurance = insurance;
	}
	@Override
	public void onClick(View view) {
		this.insurance.goToInsureCard();
	}

}
