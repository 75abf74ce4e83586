/*
 * Holds a raw map from position name to GiftConfig, pre-filled for eight fixed names, along with
 * an initially empty raw list of gift entities. Emptiness depends only on the entity list.
 */
package gift2;

import java.util.ArrayList;
import java.util.HashMap;

// 这个类用于存储所有物品的配置信息, 和各个位置处的应当显示的物品
public final class GiftResult {

    /**
     * The map is raw, so its values come back as Object and must be cast to GiftConfig.
     */
    public final HashMap giftConfigs ;

    public final ArrayList giftEntities ;

    public GiftResult() {
        giftEntities = new ArrayList<>() ;
        giftConfigs = new HashMap<>() ;
        giftConfigs.put("wall", GiftConfig.fromName("wall"));
        giftConfigs.put("rate", GiftConfig.fromName("rate"));
        // "list" matches no special case in either lookup, so it gets 0, 5 and 10.
        giftConfigs.put("list", GiftConfig.fromName("list"));
        giftConfigs.put("interstitial", GiftConfig.fromName("interstitial"));
        giftConfigs.put("dialog", GiftConfig.fromName("dialog"));
        giftConfigs.put("carousel", GiftConfig.fromName("carousel"));
        giftConfigs.put("sidebar", GiftConfig.fromName("sidebar"));
        giftConfigs.put("banner", GiftConfig.fromName("banner"));
    }

    public final boolean isEmpty() {
        // The configs are always present, so only the entities count toward emptiness.
        return giftEntities.isEmpty() ;
    }

    @Override
    final public String toString() {
        return "GiftResult{" +
                "mGiftConfigs=" + giftConfigs +
                ", mGiftEntities=" + giftEntities +
                '}';
    }

}
