/*
 * Shows a card with a refresh view; clicking it sends event code 1 to the card listener, with a
 * null payload and the stored card's type. createView inflates or reuses the token-error layout,
 * registers this card as the click listener and records the tab's card at pos in data. onClick
 * later reads data, so createView must run before a click. Each click is wrapped so that the
 * analytics aspect is notified afterward.
 */
package com.cmcm.homepage.view.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.homepage.R;
import com.cmcm.homepage.presenter.HomePageDataMgr;
import com.cmcm.homepage.presenter.bo.CardDataBO;
import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PersonalInsTokenErrorCard extends BaseCard implements View.OnClickListener {


	static final class TokenErrorHolder {
		View refreshView;
	}
	
	@Override
	public final View createView(int pos, View convertView,
			String tab, Context ctx) {
		TokenErrorHolder holder;
		if(convertView == null || !(convertView.getTag() instanceof TokenErrorHolder))
		{
			holder = new TokenErrorHolder();
			LayoutInflater inflate = LayoutInflater.from(ctx);
			convertView = inflate.inflate(R.layout.item_personal_ins_token_error, null);
			holder.refreshView = convertView.findViewById(R.id.personal_refresh_ins);
			convertView.setTag(holder);
		} else {
			holder = (TokenErrorHolder) convertView.getTag();
		}
		
		// The listener is set again even on reuse, since the recycled view may carry a listener
		// from another instance of this card.
		holder.refreshView.setOnClickListener(this);
		
		data = HomePageDataMgr.getInstance().getCardList(HomePageDataMgr.DataType.HOME_PAGE, tab).get(pos);
		
		return convertView;
	}

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent, Context ctx,
                                                       String tab) {
        return null;
    }

    @Override
    public final void bindViewHolder(RecyclerView.ViewHolder holder, int pos,
                               Context ctx, String tab) {

    }

    // Join point passed to the analytics aspect on every click.
    private static final JoinPoint.StaticPart clickJoinPoint;

    static {
        Factory factory = new Factory("PersonalInsTokenErrorCard.java", PersonalInsTokenErrorCard.class);
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.homepage.view.card.PersonalInsTokenErrorCard", "android.view.View", "v", "", "void"), 53);
    }

	@Override
	public void onClick(View v) {
		try {
			// The listener itself is passed as both this and target, with the clicked view as the
			// single argument.
			JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
			try {
				if(v.getId() == R.id.personal_refresh_ins) {
					if (cardListener != null) {
	                    // data.type comes from the card stored by the most recent createView call,
	                    // so it reflects the last bound position.
	                    cardListener.onCardEvent((byte)1, null, data.type);
	                }
				}

			}finally {
				// This is in finally, so the aspect sees the click even if onCardEvent throws.
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
			}
		} catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
