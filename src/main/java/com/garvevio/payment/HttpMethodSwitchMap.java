/*
 * Maps each HttpMethod ordinal to a small case number (GET 1, DELETE 2, POST 3, PUT 4) so that
 * code can switch on an int; any other constant stays 0.
 */
package com.garvevio.payment;

/**
 * Map used for enumerations
 */
final class HttpMethodSwitchMap
{
    static final int[] CASE_BY_ORDINAL;

    static
    {
        CASE_BY_ORDINAL = new int[HttpMethod.values().length];

        // Each entry is guarded on its own, so a constant missing at run time leaves only its own
        // slot at 0 instead of failing class setup.
        try
        {
            CASE_BY_ORDINAL[HttpMethod.GET.ordinal()] = 1;
        } catch (NoSuchFieldError error) {
        }

        try
        {
            CASE_BY_ORDINAL[HttpMethod.DELETE.ordinal()] = 2;
        } catch (NoSuchFieldError error) {
        }

        try
        {
            CASE_BY_ORDINAL[HttpMethod.POST.ordinal()] = 3;
        } catch (NoSuchFieldError error) {
        }

        try
        {
            CASE_BY_ORDINAL[HttpMethod.PUT.ordinal()] = 4;
        } catch (NoSuchFieldError error) {
        }

    }
}
