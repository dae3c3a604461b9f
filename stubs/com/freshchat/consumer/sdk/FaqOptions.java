/*
 * Stand-in for Freshchat's FaqOptions: how the FAQ screen is shown.
 */
package com.freshchat.consumer.sdk;

/**
 * Only records the four switches for toString to report; nothing here shows an FAQ screen.
 */
public class FaqOptions {
    boolean categoriesAsGrid;
    boolean contactUsOnAppBar;
    boolean contactUsOnFaqScreens;
    boolean contactUsOnFaqNotHelpful;

    public FaqOptions showFaqCategoriesAsGrid(boolean show) {
        categoriesAsGrid = show;
        return this;
    }

    public FaqOptions showContactUsOnAppBar(boolean show) {
        contactUsOnAppBar = show;
        return this;
    }

    public FaqOptions showContactUsOnFaqScreens(boolean show) {
        contactUsOnFaqScreens = show;
        return this;
    }

    public FaqOptions showContactUsOnFaqNotHelpful(boolean show) {
        contactUsOnFaqNotHelpful = show;
        return this;
    }

    @Override
    public String toString() {
        return "{grid=" + categoriesAsGrid + ", contactUsOnAppBar=" + contactUsOnAppBar
                + ", contactUsOnFaqScreens=" + contactUsOnFaqScreens
                + ", contactUsOnFaqNotHelpful=" + contactUsOnFaqNotHelpful + "}";
    }
}
