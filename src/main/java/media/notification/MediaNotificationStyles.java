/*
 * Notification styles that show media playback controls. On Lollipop and later the style installs
 * the platform media style, carrying the compact action indices and the session token, and returns
 * no views so the system draws them. Earlier versions build RemoteViews from the media layouts and
 * fill them with action buttons and an optional cancel button. CustomMediaStyle handles apps that
 * supply their own content views: it uses the platform decorated style on N and later, and
 * otherwise embeds the app's views inside the media templates. Call the chained setters before the
 * notification is built, because apply and the view builders read the stored fields.
 */
package media.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;
import android.widget.RemoteViews;

import androidx.core.app.NotificationBuilderWithBuilderAccessor;
import androidx.core.app.NotificationCompat;
import androidx.media.R;

public class MediaNotificationStyles {
    /**
     * Extends NotificationCompat.Style, whose mBuilder supplies the actions, the context and any
     * custom views.
     */
    public static class MediaStyleBuilder extends NotificationCompat.Style {
        public MediaSessionCompat.Token mediaSessionToken;
        public boolean showCancelButton;
        public PendingIntent cancelIntent;
        /**
         * Positions in the builder's action list that are shown when the notification is
         * collapsed. Null means no compact actions.
         */
        public int[] compactActionIndices = null;

        public MediaNotificationStyles.MediaStyleBuilder setCompactActionIndices(int... actionIndicesForView) {
            this.compactActionIndices = actionIndicesForView;
            return this;
        }

        @Override
        public RemoteViews makeBigContentView(NotificationBuilderWithBuilderAccessor builder) {
            // Returning null on Lollipop and later leaves the expanded view to the platform media
            // style set in apply.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return null;
            } else {
                return this.buildNormalView();
            }
        }

        @Override
        public RemoteViews makeContentView(NotificationBuilderWithBuilderAccessor builder) {
            // The collapsed view follows the same split: only older versions get a hand-built
            // compact layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return null;
            } else {
                return this.buildCompactView();
            }
        }

        public int getContentLayoutResource() {
            return R.layout.notification_template_media;
        }

        public MediaNotificationStyles.MediaStyleBuilder setMediaSessionToken(MediaSessionCompat.Token token) {
            this.mediaSessionToken = token;
            return this;
        }

        /**
         * The flag is stored only below Lollipop. On newer versions this setter never turns the
         * cancel button on, and the field keeps its default of false.
         */
        public MediaNotificationStyles.MediaStyleBuilder setShowCancelButton(boolean showCancelButton) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                this.showCancelButton = showCancelButton;
            }

            return this;
        }

        /**
         * Builds the expanded layout for older versions, using at most the first five actions in
         * order. Three or fewer actions pick the narrow layout. With seven actions, only the first
         * five appear and the wide layout is chosen.
         */
        public RemoteViews buildNormalView() {
            int actionCount = Math.min(mBuilder.mActions.size(), 5);
            RemoteViews view = this.applyStandardTemplate(false, getBigContentLayoutResource(actionCount), false);
            // Clears the action container first so that buttons are not appended to whatever the
            // template already holds.
            view.removeAllViews(R.id.media_actions);
            if (actionCount > 0) {
                for(int i = 0; i < actionCount; ++i) {
                    RemoteViews button = this.makeActionButton(mBuilder.mActions.get(i));
                    view.addView(R.id.media_actions, button);
                }
            }

            if (this.showCancelButton) {
                // 0 and 8 are View.VISIBLE and View.GONE. When shown, the cancel button is drawn
                // at the resource alpha and fires cancelIntent.
                view.setViewVisibility(R.id.cancel_action, 0);
                view.setInt(R.id.cancel_action, "setAlpha", mBuilder.mContext.getResources().getInteger(R.integer.cancel_button_image_alpha));
                view.setOnClickPendingIntent(R.id.cancel_action, this.cancelIntent);
            } else {
                view.setViewVisibility(R.id.cancel_action, 8);
            }

            return view;
        }

        /**
         * Builds the collapsed layout, showing up to three actions chosen through
         * compactActionIndices; indices {2, 0, 1, 3} yield actions 2, 0 and 1. It throws
         * IllegalArgumentException when the loop position reaches the action count: two actions
         * with three compact entries throws at position 2.
         */
        public RemoteViews buildCompactView() {
            RemoteViews view = this.applyStandardTemplate(false, this.getContentLayoutResource(), true);
            int numActions = mBuilder.mActions.size();
            int numActionsInCompact = this.compactActionIndices == null ? 0 : Math.min(this.compactActionIndices.length, 3);
            view.removeAllViews(R.id.media_actions);
            if (numActionsInCompact > 0) {
                for(int i = 0; i < numActionsInCompact; ++i) {
                    if (i >= numActions) {
                        throw new IllegalArgumentException(String.format("setShowActionsInCompactView: action %d out of bounds (max %d)", i, numActions - 1));
                    }

                    RemoteViews button = this.makeActionButton(mBuilder.mActions.get(this.compactActionIndices[i]));
                    view.addView(R.id.media_actions, button);
                }
            }

            if (this.showCancelButton) {
                // The end padder and the cancel button swap visibility, so exactly one of them
                // fills the trailing slot.
                view.setViewVisibility(R.id.end_padder, 8);
                view.setViewVisibility(R.id.cancel_action, 0);
                view.setOnClickPendingIntent(R.id.cancel_action, this.cancelIntent);
                view.setInt(R.id.cancel_action, "setAlpha", mBuilder.mContext.getResources().getInteger(R.integer.cancel_button_image_alpha));
            } else {
                view.setViewVisibility(R.id.end_padder, 0);
                view.setViewVisibility(R.id.cancel_action, 8);
            }

            return view;
        }

        public MediaNotificationStyles.MediaStyleBuilder setCancelIntent(PendingIntent intent) {
            this.cancelIntent = intent;
            return this;
        }

        @Override
        public void apply(NotificationBuilderWithBuilderAccessor builder) {
            // Older versions change the notification only when a cancel button was requested,
            // making it ongoing so the user cannot swipe it away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Notification.MediaStyle style = new Notification.MediaStyle();
                builder.getBuilder().setStyle(this.configureMediaStyle(style));
            } else if (this.showCancelButton) {
                builder.getBuilder().setOngoing(true);
            }

        }

        /**
         * Accepts any platform MediaStyle, including the decorated subclass used by
         * CustomMediaStyle. The compat token is unwrapped and cast to the platform session token.
         * Fields that were never set leave the style untouched.
         */
        public Notification.MediaStyle configureMediaStyle(Notification.MediaStyle style) {
            if (this.compactActionIndices != null) {
                style.setShowActionsInCompactView(this.compactActionIndices);
            }

            if (this.mediaSessionToken != null) {
                style.setMediaSession((MediaSession.Token)this.mediaSessionToken.getToken());
            }

            return style;
        }

        public final RemoteViews makeActionButton(NotificationCompat.Action action) {
            // An action without a PendingIntent still shows its icon but gets no click handler.
            boolean tombstone = action.getActionIntent() == null;
            RemoteViews button = new RemoteViews(mBuilder.mContext.getPackageName(), R.layout.notification_media_action);
            button.setImageViewResource(R.id.action0, action.getIcon());
            if (!tombstone) {
                button.setOnClickPendingIntent(R.id.action0, action.getActionIntent());
            }

            // Content descriptions on RemoteViews are set only on ICE_CREAM_SANDWICH_MR1 and
            // later, so older versions get no accessibility label.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                button.setContentDescription(R.id.action0, action.getTitle());
            }

            return button;
        }

        /**
         * Three or fewer actions use the narrow big layout, and four or five use the wide one.
         */
        public int getBigContentLayoutResource(int showActions) {
            return showActions <= 3 ? R.layout.notification_template_big_media_narrow : R.layout.notification_template_big_media;
        }
    }

    /**
     * A media style for notifications with app-supplied content views. N and later use the
     * platform decorated media style. Older versions merge the custom views into the media
     * templates.
     */
    public static class CustomMediaStyle extends MediaStyleBuilder {

        @Override
        public void apply(NotificationBuilderWithBuilderAccessor builder) {
            // configureMediaStyle accepts DecoratedMediaCustomViewStyle because that class extends
            // Notification.MediaStyle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.getBuilder().setStyle(this.configureMediaStyle(new Notification.DecoratedMediaCustomViewStyle()));
            } else {
                super.apply(builder);
            }

        }

        @Override
        public RemoteViews makeBigContentView(NotificationBuilderWithBuilderAccessor builder) {
            // Returning null on N and later lets the decorated platform style draw the expanded
            // view.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return null;
            } else {
                // Falls back to the collapsed custom view when no big one was set. With neither,
                // it returns null and the default expanded view is used.
                RemoteViews expanded = mBuilder.getBigContentView() != null ? mBuilder.getBigContentView() : mBuilder.getContentView();
                if (expanded == null) {
                    return null;
                } else {
                    RemoteViews contentView = this.buildNormalView();
                    // buildIntoRemoteViews places the app's view inside the media template built
                    // by buildNormalView.
                    this.buildIntoRemoteViews(contentView, expanded);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.applyBackgroundColor(contentView);
                    }

                    return contentView;
                }
            }
        }

        @Override
        public RemoteViews makeContentView(NotificationBuilderWithBuilderAccessor builder) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return null;
            } else {
                boolean hasCustomContent = mBuilder.getContentView() != null;
                // Between Lollipop and N, a compact view is built only when some custom view
                // exists, and it gets the background color. Below Lollipop, one is returned only
                // when a collapsed custom view exists. Every other case returns null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (hasCustomContent || mBuilder.getBigContentView() != null) {
                        RemoteViews contentView = this.buildCompactView();
                        if (hasCustomContent) {
                            this.buildIntoRemoteViews(contentView, mBuilder.getContentView());
                        }

                        this.applyBackgroundColor(contentView);
                        return contentView;
                    }
                } else {
                    RemoteViews contentView = this.buildCompactView();
                    if (hasCustomContent) {
                        this.buildIntoRemoteViews(contentView, mBuilder.getContentView());
                        return contentView;
                    }
                }

                return null;
            }
        }

        @Override
        public RemoteViews makeHeadsUpContentView(NotificationBuilderWithBuilderAccessor builder) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return null;
            } else {
                // When no heads-up view is set, the collapsed custom view is used instead, wrapped
                // in the expanded media template.
                RemoteViews headsUpContentView = mBuilder.getHeadsUpContentView() != null ? mBuilder.getHeadsUpContentView() : mBuilder.getContentView();
                if (headsUpContentView == null) {
                    return null;
                } else {
                    RemoteViews contentView = this.buildNormalView();
                    this.buildIntoRemoteViews(contentView, headsUpContentView);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        this.applyBackgroundColor(contentView);
                    }

                    return contentView;
                }
            }
        }

        @Override
        public int getContentLayoutResource() {
            // Picks the custom compact template only when the app set a collapsed view, and the
            // parent's standard layout otherwise.
            return this.mBuilder.getContentView() != null ? R.layout.notification_template_media_custom : super.getContentLayoutResource();
        }

        @Override
        public int getBigContentLayoutResource(int showActions) {
            // Uses the same three-action threshold as the parent, but chooses the custom variants
            // of the big templates.
            return showActions <= 3 ? R.layout.notification_template_big_media_narrow_custom : R.layout.notification_template_big_media_custom;
        }

        public final void applyBackgroundColor(RemoteViews result) {
            // The builder's color wins when it is non-zero. 0 counts as unset and falls back to
            // the default media background color resource.
            int backgroundColor = this.mBuilder.getColor() != 0 ? this.mBuilder.getColor()
                    : this.mBuilder.mContext.getResources().getColor(R.color.notification_material_background_media_default_color);

            result.setInt(R.id.status_bar_latest_event_content, "setBackgroundColor", backgroundColor);
        }
    }
}
