/*
 * Shows a card whose one clickable view forwards clicks to the card listener as event code 1, with
 * a null payload and 0. createView inflates or reuses the layout, registers this card as the click
 * listener and stores the tab's card at pos in data. onClick wraps the listener call so that the
 * analytics aspect is told about every click, whether or not the listener throws.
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

public class PersonalInsNotBindCard extends BaseCard implements View.OnClickListener {


	static final class NotBindHolder {
		View connectView;
	}
	
	@Override
	public final View createView(int pos, View convertView,
			String tab, Context ctx) {
		NotBindHolder holder;
		if(convertView == null || !(convertView.getTag() instanceof NotBindHolder))
		{
			holder = new NotBindHolder();
			LayoutInflater inflate = LayoutInflater.from(ctx);
			convertView = inflate.inflate(R.layout.layout_my_attribute_footer, null);
			holder.connectView = convertView.findViewById(R.id.personal_connect_ins);
			convertView.setTag(holder);
		} else {
			holder = (NotBindHolder) convertView.getTag();
		}
		
		// This is set on every call, including reuse, because a recycled view tagged NotBindHolder
		// may have been set up by another instance of this card, and clicks must reach this one.
		holder.connectView.setOnClickListener(this);
		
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
        Factory factory = new Factory("PersonalInsNotBindCard.java", PersonalInsNotBindCard.class);
        // Describes onClick as a method-execution join point; the arguments are passed through
        // unchanged.
        clickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.cmcm.homepage.view.card.PersonalInsNotBindCard", "android.view.View", "v", "", "void"), 54);
    }

	@Override
	public void onClick(View v) {
		try {
			JoinPoint joinPoint = Factory.makeJP(clickJoinPoint, this, this, v);
			try {
				if(v.getId() == R.id.personal_connect_ins) {
					if (cardListener != null) {
					    // When cardListener is null, the click does nothing apart from the
					    // analytics call.
					    cardListener.onCardEvent((byte)1, null, 0);
                    }
				}

			}finally {
				// This runs in finally so that the aspect records the click even when the listener
				// throws; the throwable then reaches the outer catch.
				ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
			}
		} catch (Throwable throwable) {
			throw rethrowUnchecked(throwable);
		}
	}

	// Rethrows any throwable without declaring it.
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is inferred as an unchecked type at the call site, so checked throwables pass through
		// undeclared; the RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}

}
