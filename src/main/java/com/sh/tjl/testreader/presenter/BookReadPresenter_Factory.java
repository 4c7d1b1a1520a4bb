/*
 * Builds BookReadPresenter instances for Dagger: each get call constructs a presenter from a
 * Context supplied by the provider, then runs the members injector on it before returning it.
 */
package com.sh.tjl.testreader.presenter;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class BookReadPresenter_Factory implements Factory<BookReadPresenter> {
  private final MembersInjector<BookReadPresenter> bookReadPresenterMembersInjector;

  private final Provider<Context> mContextProvider;

  public BookReadPresenter_Factory(
      MembersInjector<BookReadPresenter> bookReadPresenterMembersInjector,
      Provider<Context> mContextProvider) {
    this.bookReadPresenterMembersInjector = bookReadPresenterMembersInjector;
    this.mContextProvider = mContextProvider;
  }

  @Override
  public BookReadPresenter get() {
    // The Context is fetched from the provider on every call, and a new presenter is built each
    // time, so nothing is cached here.
    return MembersInjectors.injectMembers(
        bookReadPresenterMembersInjector, new BookReadPresenter(mContextProvider.get()));
  }

  /**
   * Static entry point equivalent to the constructor, returned as the Factory interface type.
   */
  public static Factory<BookReadPresenter> create(
      MembersInjector<BookReadPresenter> bookReadPresenterMembersInjector,
      Provider<Context> mContextProvider) {
    return new BookReadPresenter_Factory(bookReadPresenterMembersInjector, mContextProvider);
  }
}
