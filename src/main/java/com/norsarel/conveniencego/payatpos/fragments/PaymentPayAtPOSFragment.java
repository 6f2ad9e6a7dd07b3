/*
 * Shows the barcode of a chosen payment card on the pay-at-POS screen. It follows the same flow as
 * the loyalty fragment but takes its cards from PaymentManager.getCardAdaptor(). Once registration
 * is confirmed, portrait mode selects the first card at once and offers a dialog list to change
 * it. Landscape mode shows the payment card already held in CongoContext. selectCard saves the
 * choice with setPaymentCard. showBarcode loads the image through PayAtPOSCache and reacts to the
 * result in a listener callback.
 */
package com.norsarel.conveniencego.payatpos.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.error.ResultCode;
import com.norsarel.conveniencego.congo.model.profile.ICard;
import com.norsarel.conveniencego.model.ErrorManager;
import com.norsarel.conveniencego.payatpos.adaptors.CardAdaptor;
import com.norsarel.conveniencego.payatpos.cache.PayAtPOSCache;
import com.norsarel.conveniencego.profile.managers.PaymentManager;
import com.norsarel.conveniencego.util.NetworkUtil;

public class PaymentPayAtPOSFragment extends Fragment {


	private static final String logTag = "PaymentPayAtPOSFragment";
	/**
	 * Set in onActivityCreated and null for unregistered users, hence the null check in the image
	 * callback.
	 */
	ImageView barcodeImage;
	private CongoContext congoContext;

	/**
	 * Payment card most recently passed through selectCard, mirrored into CongoContext.
	 */
	ICard selectedCard;

	private TextView cardSelectionView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_payatpos_payment,
				container, false);

		// Cached for onActivityCreated and the click and image callbacks, which all run after this
		// method.
		congoContext = CongoContext.getInstance();

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		// Unregistered users skip all wiring, so the layout stays as inflated.
		if( !CongoContext.getInstance().isRegistered() ){
	        return;
	    }
		
		try{
			// Resolved through the activity's view tree, so the id must not also appear in another
			// fragment on the same screen.
			barcodeImage = (ImageView) getActivity().findViewById(R.id.congo_fragment_payatpos_payment_barcode);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	
				cardSelectionView = (TextView) getActivity().findViewById(R.id.congo_fragment_payatpos_payment_cardSelection);
				// Unlike the loyalty fragment, the adaptor comes from PaymentManager's
				// getCardAdaptor rather than being created for this call.
				CardAdaptor cardAdaptor = PaymentManager.getInstance(getActivity()).getCardAdaptor();
				
				cardAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				
				// If this or selectCard(0) throws, the outer catch drops the error and no barcode
				// appears.
				cardSelectionView.setText(cardAdaptor.getItem(0).toString());
				selectCard(0);

				cardSelectionView.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						try{
							AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
							LayoutInflater inflater = LayoutInflater.from(getActivity());
							View parent = inflater.inflate(R.layout.payment_fragment_layout, null);
							ListView paymentCardList = (ListView) parent
									.findViewById(R.id.paymentCardList);
							// The dialog position is later looked up in a separately fetched
							// adaptor inside selectCard, so both must list cards in the same
							// order.
							paymentCardList.setAdapter(PaymentManager.getInstance(getActivity()).getCardAdaptor());
							alertBuilder.setView(parent);
							final AlertDialog alert = alertBuilder.create();
				
							paymentCardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View v,
										int position, long id) {
									try{
										// The dialog stays open if selectCard throws, because
										// dismiss is only reached after it succeeds.
										selectCard(position);
										alert.dismiss();
									}catch(Exception e){
										
									}			
								}
							});
							
							alert.show();
						}catch( Exception e){
							Log.e(logTag, "error",e);
						}
					}
					
				});	
			} else {
	
				Log.i(logTag, "landscape fragment orientation payment");
				// Reads the card a portrait selection stored earlier. A null card leaves the views
				// as inflated.
				ICard paymentCard = congoContext.getPaymentCard();
				if (paymentCard != null) {
					showBarcode(paymentCard);
				}
			}
		}catch(Exception e){
			
		}
	}

	/**
	 * Adds nothing beyond the base class behaviour.
	 */
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Shows the progress bar and hides the barcode before loading, stores the card in
	 * CongoContext, then requests its barcode. Needs cardSelectionView, so it is only called in
	 * portrait.
	 */
	private void selectCard(int position){
		
		getActivity().findViewById(R.id.congo_fragment_payatpos_payment_progressBar).setVisibility(View.VISIBLE);
		barcodeImage.setVisibility(View.GONE);

		CardAdaptor cardAdaptor = PaymentManager.getInstance(getActivity()).getCardAdaptor();
		
		cardSelectionView.setText(cardAdaptor.getItem(position).toString());
		selectedCard = cardAdaptor.getItem(position);
	
		congoContext.setPaymentCard(selectedCard);
		showBarcode(selectedCard);
	}


	/**
	 * With an image, the progress bar is hidden and the image shown. With no image and no network,
	 * an error dialog is shown whose OK finishes the host activity. With no image but a network,
	 * the progress bar keeps spinning.
	 */
	private void showBarcode(ICard card){
		PayAtPOSCache.getInstance(getActivity()).loadBarcode(card, new PayAtPOSCache.PayAtPOSCacheListener() {

			@Override
			public void onImageReady(Drawable drawable) {
				// Dropped errors include calls made after the fragment has detached, where
				// getResources or getActivity can fail.
				try {
					if (drawable != null && barcodeImage != null) {
						// Landscape stretches the barcode across the view with FIT_XY.
						if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
							barcodeImage.setScaleType(ImageView.ScaleType.FIT_XY);
						}
						getActivity().findViewById(R.id.congo_fragment_payatpos_payment_progressBar).setVisibility(View.GONE);
						barcodeImage.setVisibility(View.VISIBLE);
						barcodeImage.setImageDrawable(drawable);
					} else if (NetworkUtil.isNetworkAvailable(getActivity()) != true) {
	
						AlertDialog.Builder errorDialogBuilder = ErrorManager
								.getInstance().buildErrorDialog(
										ResultCode.NO_NETWORK_CONNECTION,
										getActivity());
	
						errorDialogBuilder.setPositiveButton(getResources()
								.getString(R.string.congo_ok_button),
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
										getActivity().finish();
	
									}
								});
	
						AlertDialog errorDialog = errorDialogBuilder
								.create();
						errorDialog.show();
	
					}
				} catch (Exception e) {
					// do nothing.
				}
			}
			
		});
	}


}
