package com.garvevio.payment;

/**
 * Map used for enumerations
 */
final class HttpMethodSwitchMap2
{
    /**
     * Maps each HttpMethod ordinal to a case number from 1 to 4. Slots left at 0 match no case.
     */
    static final int[] $SwitchMap$com$garvevio$payment$HttpMethod;

    static
    {
        $SwitchMap$com$garvevio$payment$HttpMethod = new int[HttpMethod.values().length];

        // Each slot is guarded on its own, so a constant missing from HttpMethod leaves only its
        // own slot at 0.
        try
        {
            $SwitchMap$com$garvevio$payment$HttpMethod[HttpMethod.GET.ordinal()] = 1;
        } catch (NoSuchFieldError error) {
        }

        try
        {
            $SwitchMap$com$garvevio$payment$HttpMethod[HttpMethod.DELETE.ordinal()] = 2;
        } catch (NoSuchFieldError error) {
        }

        try
        {
            $SwitchMap$com$garvevio$payment$HttpMethod[HttpMethod.POST.ordinal()] = 3;
        } catch (NoSuchFieldError error) {
        }

        try
        {
            $SwitchMap$com$garvevio$payment$HttpMethod[HttpMethod.PUT.ordinal()] = 4;
        } catch (NoSuchFieldError error) {
        }

    }
}
