/*
 * Resolves the four service domains (data, statistic, other, res) and pushes them into
 * ApiDnsManager. getDomain reads the current domain for a type from DefaultSPTools, falling back
 * to BaseConfig defaults. applyDomainConfig assigns those values to ApiDnsManager's static fields,
 * then starts one DomainChecker per type with candidate lists taken from GlobalConfig.
 * isDomainChanged compares the domain values in a newly received GlobalConfigModel with the values
 * GlobalConfig currently holds.
 */
package com.galvivo.global;

import com.galvivo.net.ApiDnsManager;
import com.galvivo.utils.BaseConfig;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.DomainChecker;

import java.util.Arrays;
import java.util.List;

public class UrlConfigHelper {
    /**
     * When false, applyDomainConfig returns at once, leaving ApiDnsManager's domains unchanged and
     * starting no checkers.
     */
    public static boolean enabled = true;

    /**
     * Domain type: 0 data, 1 statistic, 2 other, 3 res; any other value yields the default data domain.
     */
    public static String getDomain(int type) {
        String domain;
        switch (type) {
            // The default label is written first, but the switch matches by value, so only types
            // outside 0–3 land here. For example, getDomain(7) returns DEFAULT_DOMAIN_DATA without
            // reading preferences.
            default:
                domain = BaseConfig.DEFAULT_DOMAIN_DATA;
                break;
            case 0:
                // These preference keys use underscores and come from DefaultSPTools, unlike the
                // dotted keys this class reads from GlobalConfig.
                domain = DefaultSPTools.getInstance().getString(
                        "config_domain_data",
                        BaseConfig.DEFAULT_DOMAIN_DATA);
                break;
            case 1:
                domain = DefaultSPTools.getInstance().getString(
                        "config_domain_statistic",
                        BaseConfig.DEFAULT_DOMAIN_STATISTIC);
                break;
            case 2:
                domain = DefaultSPTools.getInstance().getString(
                        "config_domain_other",
                        BaseConfig.DEFAULT_DOMAIN_OTHER);
                break;
            case 3:
                domain = DefaultSPTools.getInstance().getString(
                        "config_domain_res",
                        BaseConfig.DEFAULT_DOMAIN_RES);
                break;
        }
        return domain;
    }

    public static boolean isDomainChanged(GlobalConfigModel newModel) {
        // Joins the four stored values in the fixed order data, statistic, other, res, with each
        // absent value counting as an empty string.
        String oldConfig = GlobalConfig.getInstance().getString("config.domain.data", "") +
                GlobalConfig.getInstance().getString("config.domain.statistic", "") +
                GlobalConfig.getInstance().getString("config.domain.other", "") +
                GlobalConfig.getInstance().getString("config.domain.res", "");

        // Joins the new model's values in the same order. An absent key makes getConfigValue
        // return null, and string concatenation appends that as the text "null".
        String newConfig = newModel.getConfigValue("config.domain.data") +
                newModel.getConfigValue("config.domain.statistic") +
                newModel.getConfigValue("config.domain.other") +
                newModel.getConfigValue("config.domain.res");

        // Returns true only when the joined texts differ. For example, identical values for all
        // four domains in both give false.
        return newConfig != null && !newConfig.equals(oldConfig);
    }

    public static void applyDomainConfig() {
        if (!enabled) return;
        // Stored domains are assigned before any checker starts, so ApiDnsManager holds a value
        // for every type as soon as this returns.
        ApiDnsManager.dataDomain = getDomain(0);
        ApiDnsManager.statisticDomain = getDomain(1);
        ApiDnsManager.otherDomain = getDomain(2);
        ApiDnsManager.resDomain = getDomain(3);

        // Candidate lists come from GlobalConfig's dotted keys. When a key is absent, its list
        // falls back to a single element holding the matching BaseConfig default.
        List<String> dataDomains = GlobalConfig.getInstance().getList("config.domain.data", String.class, Arrays.asList(new String[]{BaseConfig.DEFAULT_DOMAIN_DATA}));
        List<String> statisticDomains = GlobalConfig.getInstance().getList("config.domain.statistic", String.class, Arrays.asList(new String[]{BaseConfig.DEFAULT_DOMAIN_STATISTIC}));
        List<String> otherDomains = GlobalConfig.getInstance().getList("config.domain.other", String.class, Arrays.asList(new String[]{BaseConfig.DEFAULT_DOMAIN_OTHER}));
        List<String> resDomains = GlobalConfig.getInstance().getList("config.domain.res", String.class, Arrays.asList(new String[]{BaseConfig.DEFAULT_DOMAIN_RES}));

        // Creates and starts one DomainChecker per domain type, using the same 0–3 numbering as
        // getDomain.
        new DomainChecker(dataDomains, 0).start();
        new DomainChecker(statisticDomains, 1).start();
        new DomainChecker(otherDomains, 2).start();
        new DomainChecker(resDomains, 3).start();
    }
}
