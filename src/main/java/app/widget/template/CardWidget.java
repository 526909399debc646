/*
 * Holds a card id and three image ids as final ints: one vertical image and two horizontal ones
 * that differ in center-crop versus fit-center scaling. toString() prints all four in constructor
 * order, for example CardWidget(cardId=1, verticalImageId=2, ...).
 */
package app.widget.template;

public final class CardWidget {
    public final int cardId;
    public final int verticalImageId;
    public final int horizontalCenterCropImageId;
    public final int horizontalFitCenterImageId;

    public CardWidget(int cardId, int verticalImageId, int horizontalCenterCropImageId, int horizontalFitCenterImageId) {
        this.cardId = cardId;
        this.verticalImageId = verticalImageId;
        this.horizontalCenterCropImageId = horizontalCenterCropImageId;
        this.horizontalFitCenterImageId = horizontalFitCenterImageId;
    }

    @Override
    public final String toString() {
        return "CardWidget(cardId=" + this.cardId + ", verticalImageId=" + this.verticalImageId + ", horizontalCenterCropImageId=" + this.horizontalCenterCropImageId + ", horizontalFitCenterImageId=" + this.horizontalFitCenterImageId + ')';
    }
}
