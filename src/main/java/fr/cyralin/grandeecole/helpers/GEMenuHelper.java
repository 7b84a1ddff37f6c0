/*
 * Builds the app's navigation entries and their views. getMenuItems chooses which MenuItem values
 * appear, reading feature switches from boolean resources of the given context. The two view
 * factories then turn any MenuItem into either a footer view or a menu view with an icon and a
 * title. Both factories use the same icon and string for each item. An entry added to the enum
 * needs a case in both switches, or it falls to the default and shows the home icon and title.
 */
package fr.cyralin.grandeecole.helpers;

import android.content.Context;

import fr.cyralin.grandeecole.R;
import fr.cyralin.grandeecole.views.GEFooterItemView;
import fr.cyralin.grandeecole.views.GEMenuItemView;

import java.util.ArrayList;
import java.util.List;

public class GEMenuHelper
{
	/**
	 * The order of these constants is not the display order; getMenuItems fixes that order itself.
	 */
	public enum MenuItem
	{
		MenuHome,
		MenuIsicCard,
		MenuDiscounts,
		MenuRegistrar,
		MenuPlanning,
		MenuNotes,
		MenuInfos,
		MenuAccount,
		MenuMentions,
		MenuDisconnect,
		MenuPlus
	};

	public static List<MenuItem> getMenuItems(Context context)
	{
		// Home, ISIC card and discounts always come first and disconnect always last, with each
		// enabled optional entry between them in the order below. Example: with only the infos and
		// legals switches on, the list is Home, IsicCard, Discounts, Infos, Mentions, Disconnect.
		List<MenuItem> returnValue = new ArrayList<MenuItem>();
		returnValue.add(MenuItem.MenuHome);
		returnValue.add(MenuItem.MenuIsicCard);
		returnValue.add(MenuItem.MenuDiscounts);
		// Each switch is read from resources on every call, so the list follows the resource
		// values that apply to this context.
		if (context.getResources().getBoolean(R.bool.settings_registrar_enabled))
		{
			returnValue.add(MenuItem.MenuRegistrar);
		}

		if (context.getResources().getBoolean(R.bool.settings_infos_enabled))
		{
			returnValue.add(MenuItem.MenuInfos);
		}

		if (context.getResources().getBoolean(R.bool.settings_account_enabled))
		{
			returnValue.add(MenuItem.MenuAccount);
		}

		if (context.getResources().getBoolean(R.bool.settings_legals_enabled))
		{
			returnValue.add(MenuItem.MenuMentions);
		}

		// Disconnect is added whatever the switches say, so the list is never empty and always
		// ends with it.
		returnValue.add(MenuItem.MenuDisconnect);

		return returnValue;
	}

	/**
	 * Returns a new footer view on each call, set up with the icon and title that match the item.
	 */
	public static GEFooterItemView getFooterItemView(Context context, MenuItem item)
	{
		GEFooterItemView returnValue = new GEFooterItemView(context);
		// Each case sets both the icon and the title, so the returned view never has only one of
		// them set.
		switch (item)
		{
			case MenuHome:
			{
				returnValue.setPictoResource(R.drawable.tab_accueil);
				returnValue.setTitle(context.getString(R.string.home));
			}
			break;

			case MenuIsicCard:
			{
				returnValue.setPictoResource(R.drawable.tab_carte);
				returnValue.setTitle(context.getString(R.string.carte_isic));
			}
			break;

			case MenuDiscounts:
			{
				returnValue.setPictoResource(R.drawable.tab_discount);
				returnValue.setTitle(context.getString(R.string.reductions_isic));
			}
			break;

			case MenuRegistrar:
			{
				returnValue.setPictoResource(R.drawable.tab_profile);
				returnValue.setTitle(context.getString(R.string.registraire));
			}
			break;

			case MenuPlanning:
			{
				returnValue.setPictoResource(R.drawable.tab_planning);
				returnValue.setTitle(context.getString(R.string.planning));
			}
			break;

			case MenuNotes:
			{
				returnValue.setPictoResource(R.drawable.tab_note);
				returnValue.setTitle(context.getString(R.string.notes));
			}
			break;

			case MenuInfos:
			{
				returnValue.setPictoResource(R.drawable.tab_infos);
				returnValue.setTitle(context.getString(R.string.settings_infos_title));
			}
			break;

			case MenuAccount:
			{
				returnValue.setPictoResource(R.drawable.tab_account);
				returnValue.setTitle(context.getString(R.string.mon_compte));
			}
			break;

			case MenuMentions:
			{
				returnValue.setPictoResource(R.drawable.tab_mention);
				returnValue.setTitle(context.getString(R.string.mentions_legales));
			}
			break;

			case MenuDisconnect:
			{
				returnValue.setPictoResource(R.drawable.tab_disconnect);
				returnValue.setTitle(context.getString(R.string.deconnexion));
			}
			break;

			case MenuPlus:
			{
				returnValue.setPictoResource(R.drawable.tab_more);
				returnValue.setTitle(context.getString(R.string.plus));
			}
			break;

			// Any constant without its own case gets the home icon and title instead of an empty
			// view.
			default:
			{
				returnValue.setPictoResource(R.drawable.tab_accueil);
				returnValue.setTitle(context.getString(R.string.home));
			}
			break;
		}

		return returnValue;
	}

	/**
	 * Uses the same icon and title mapping as getFooterItemView but builds a GEMenuItemView. Keep
	 * the two switches in step so an entry looks the same in the footer and in the menu.
	 */
	public static GEMenuItemView getMenuItemView(Context context, MenuItem item)
	{
		GEMenuItemView returnValue = new GEMenuItemView(context);
		// Each case fills both icon and title; the default case shows home for any constant
		// without a case.
		switch (item)
		{
			case MenuHome:
			{
				returnValue.setPictoResource(R.drawable.tab_accueil);
				returnValue.setTitle(context.getString(R.string.home));
			}
			break;

			case MenuIsicCard:
			{
				returnValue.setPictoResource(R.drawable.tab_carte);
				returnValue.setTitle(context.getString(R.string.carte_isic));
			}
			break;

			case MenuDiscounts:
			{
				returnValue.setPictoResource(R.drawable.tab_discount);
				returnValue.setTitle(context.getString(R.string.reductions_isic));
			}
			break;

			case MenuRegistrar:
			{
				returnValue.setPictoResource(R.drawable.tab_profile);
				returnValue.setTitle(context.getString(R.string.registraire));
			}
			break;

			case MenuPlanning:
			{
				returnValue.setPictoResource(R.drawable.tab_planning);
				returnValue.setTitle(context.getString(R.string.planning));
			}
			break;

			case MenuNotes:
			{
				returnValue.setPictoResource(R.drawable.tab_note);
				returnValue.setTitle(context.getString(R.string.notes));
			}
			break;

			case MenuInfos:
			{
				returnValue.setPictoResource(R.drawable.tab_infos);
				returnValue.setTitle(context.getString(R.string.settings_infos_title));
			}
			break;

			case MenuAccount:
			{
				returnValue.setPictoResource(R.drawable.tab_account);
				returnValue.setTitle(context.getString(R.string.mon_compte));
			}
			break;

			case MenuMentions:
			{
				returnValue.setPictoResource(R.drawable.tab_mention);
				returnValue.setTitle(context.getString(R.string.mentions_legales));
			}
			break;

			case MenuDisconnect:
			{
				returnValue.setPictoResource(R.drawable.tab_disconnect);
				returnValue.setTitle(context.getString(R.string.deconnexion));
			}
			break;

			case MenuPlus:
			{
				returnValue.setPictoResource(R.drawable.tab_more);
				returnValue.setTitle(context.getString(R.string.plus));
			}
			break;

			default:
			{
				returnValue.setPictoResource(R.drawable.tab_accueil);
				returnValue.setTitle(context.getString(R.string.home));
			}
			break;
		}

		return returnValue;
	}
}
