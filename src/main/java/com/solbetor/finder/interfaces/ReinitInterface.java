/*
 * Lets initialization be re-run and exposes an integer reinit number.
 */
package com.solbetor.finder.interfaces;

public interface ReinitInterface
{
    void reinit();
    int getReinitNumber();
}
