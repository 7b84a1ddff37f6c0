/*
 * Fills list rows from ISReduction items, reusing recycled rows through a holder kept in each
 * row's tag. A new row is inflated and given a rounded, colored badge background once. Every call
 * then loads the photo through Picasso and sets the title and offer. The discount badge shows only
 * when the discount text is not empty.
 */
package fr.cyralin.grandeecole.adapters.benefits;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.utils.GEUtils;
import fr.cyralin.sdk.android.ISReduction;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * ISIB Adapter for ISICard benefits
 */
public class ISIBenefitAdapter extends ArrayAdapter<ISReduction> {

    /**
     * The same list goes to the superclass, so the row count it reports matches what getView reads
     * here.
     */
    private final List<ISReduction> reductions;
    private final LayoutInflater mInflater;
    private final Context context;

    public ISIBenefitAdapter(Context context, List<ISReduction> reductions) {
        super(context, 0, reductions);

        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.reductions = reductions;
    }

    @Override
    public View getView(int position, View convertView, @Nonnull ViewGroup parent) {

        ViewHolder viewHolder;

        View rowView = convertView;
        // A row is inflated and set up only when the list has no recycled view to hand over.
        if (rowView == null) {

            rowView = mInflater.inflate(R.layout.adapter_benefit, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.benefitImageView = rowView.findViewById(R.id.benefitImageView);

            viewHolder.benefitTitleTextView = rowView.findViewById(R.id.benefitTitleTextView);

            viewHolder.benefitDescriptionTextView = rowView.findViewById(R.id.benefitDescriptionTextView);

            viewHolder.benefitBenefitTextView = rowView.findViewById(R.id.benefitBenefitTextView);

            // The background is built only when the row is created, because recycled rows keep it;
            // the corner radius is 9 passed through GEUtils.getValueFromDP.
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(ContextCompat.getColor(context, R.color.custom_primary));
            shape.setCornerRadius(GEUtils.getValueFromDP(context, 9));
            viewHolder.benefitBenefitTextView.setBackground(shape);

            // Keeping the holder in the tag lets later calls skip findViewById on recycled rows.
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        ISReduction reduction = reductions.get(position);

        // An empty photo string cancels a load still pending for the row and sets a transparent
        // image, so a recycled row does not keep or later get the previous benefit's picture.
        if (!reduction.getPhoto().equals("")) Picasso.get().load(reduction.getPhoto()).into(viewHolder.benefitImageView);
        else {
            Picasso.get().cancelRequest(viewHolder.benefitImageView);
            viewHolder.benefitImageView.setImageResource(android.R.color.transparent);
        }

        viewHolder.benefitTitleTextView.setText(reduction.getTitre());
        viewHolder.benefitDescriptionTextView.setText(reduction.getOffre());

        // A null or empty discount hides the badge.
        if (reduction.getRemise() != null && reduction.getRemise().length() > 0) {

            viewHolder.benefitBenefitTextView.setVisibility(View.VISIBLE);
            viewHolder.benefitBenefitTextView.setText(reduction.getRemise());

        } else {
            // INVISIBLE keeps the badge's space, so the row layout does not shift. Clearing the
            // text stops a recycled row from keeping the previous discount.
            viewHolder.benefitBenefitTextView.setVisibility(View.INVISIBLE);
            viewHolder.benefitBenefitTextView.setText("");
        }

        return rowView;
    }

    static class ViewHolder {

        ImageView benefitImageView;
        TextView benefitTitleTextView;
        TextView benefitDescriptionTextView;
        TextView benefitBenefitTextView;
    }
}
