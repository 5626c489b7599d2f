/*
 * Supplies fixed, in-code categories, news items, episodes and preview objects built from literal
 * values. The property values are created once for each FakeData instance, while each loader
 * function builds a new list on every call. As a result, previewEpisode keeps the timestamp from
 * construction, but loadFakeDataList stamps its episodes with the time of the call.
 * loadFakeNewsList places the fakeNews notice at the top of its result. loadMockCategoryList and
 * loadFakeDataList log through customLog before building their lists.
 */
package com.milarel.modiresabzdiamond.data

import com.milarel.modiresabzdiamond.R
import com.milarel.modiresabzdiamond.ui.player.PlayerUiState
import com.milarel.modiresabzdiamond.util.customLog
import java.time.Duration
import java.time.OffsetDateTime
import java.time.ZoneOffset

class FakeData {
    /**
     * Catch-all category with id 0; loadMockCategoryList puts it first, so it always heads the
     * returned category list.
     */
    val allCategories = Category(
        id = 0,
        name = "همه عناوین",
        displayName = "همه"
    )

    /**
     * Notice item that loadFakeNewsList inserts at index 0 after sorting, so it stays on top
     * whatever its own published time is.
     */
    val fakeNews: News =
        News(
            alias = "fakeNews",
            imageUrl = "",
            title = "تماس با ما",
            body = "در حال بهبود این اپلیکیشن هستیم. لطفا هرگونه خطا یا مشکلی که مشاهده می‌کنید را از طریق این ایمیل گزارش کنید:\nsupport@mail.example",
            published = OffsetDateTime.of(
                2024,
                3,
                2,
                9,
                27,
                0,
                0,
                ZoneOffset.of("-0800")
            )
        )
    /**
     * Standalone news item; its published value uses the same fixed -08:00 offset as every other
     * news entry here, so their times compare on one offset.
     */
    val newsOne: News =
        News(
            alias = "newsOne",
            imageUrl = "",
            title = "اخبار مدیرسبز",
            body = "اخبار مدیرسبز و اطلاع رسانی نسخه های جدید اپلیکیشن اینجا نمایش داده می‌شود",
            published = OffsetDateTime.of(
                2024,
                1,
                2,
                9,
                27,
                0,
                0,
                ZoneOffset.of("-0800")
            )
        )

    /**
     * Returns five categories in display order: the id-0 catch-all, then ids 1725, 1728, 1726 and
     * 1727, so list position rather than id decides the ordering. A new list is built on each
     * call, but allCategories is the same object every time.
     */
    fun loadMockCategoryList(): List<Category> {
        customLog("MilaRelDiamondApp", "loadFakeCategoryList()")


        return listOf(
            allCategories,
            Category(
                id = 1725,
                name = "کسب‌وکار",
                displayName = "کسب‌وکار"
            ),
            Category(
                id = 1728,
                name = "مدیریت و رهبری",
                displayName = "مدیریت"
            ),
            Category(
                id = 1726,
                name = "بازاریابی و فروش",
                displayName = "بازاریابی"
            ),
            Category(
                id = 1727,
                name = "بهبود فردی",
                displayName = "بهبود فردی"
            ),
        )
    }


    /**
     * Builds four versioned news items, sorts them newest first and prepends the notice, giving
     * five entries. The notice comes from a fresh FakeData() instance, which builds all of that
     * instance's properties again.
     */
    fun loadFakeNewsList(): List<News> {
        // The nullable element type is why filterNotNull runs before sorting; none of the added
        // items is null, so all four survive it.
        val newList: MutableList<News?> = mutableListOf()


        // The four items differ only in alias, text and published month. The month alone decides
        // their sorted order, so fakeNews5 ends up first and fakeNews2 last, directly below the
        // pinned notice.
        newList += News(
            alias = "fakeNews2",
            imageUrl = "",
            title = "ورژن شماره 2",
            body = "ورژن جدید اپلیکیشن منتشر شد. لطفا نسخه جدید را از آدرس download.example/app دانلود کنید",
            published = OffsetDateTime.of(
                2024,
                3,
                2,
                9,
                27,
                0,
                0,
                ZoneOffset.of("-0800")
            )
        )
        newList += News(
            alias = "fakeNews3",
            imageUrl = "",
            title = "ورژن شماره 3",
            body = "ورژن شماره 3 منتشر شد. لطفا نسخه جدید را از آدرس download.example/app دانلود کنید",
            published = OffsetDateTime.of(
                2024,
                4,
                2,
                9,
                27,
                0,
                0,
                ZoneOffset.of("-0800")
            )
        )
        newList += News(
            alias = "fakeNews4",
            imageUrl = "",
            title = "ورژن شماره 4",
            body = "ورژن شماره 4 منتشر شد. لطفا نسخه جدید را از آدرس download.example/app دانلود کنید",
            published = OffsetDateTime.of(
                2024,
                5,
                2,
                9,
                27,
                0,
                0,
                ZoneOffset.of("-0800")
            )
        )
        newList += News(
            alias = "fakeNews5",
            imageUrl = "",
            title = "ورژن شماره 5",
            body = "ورژن شماره 5 منتشر شد. لطفا نسخه جدید را از آدرس download.example/app دانلود کنید",
            published = OffsetDateTime.of(
                2024,
                6,
                2,
                9,
                27,
                0,
                0,
                ZoneOffset.of("-0800")
            )
        )
        // Newest first, with the contact notice pinned on top
        return (newList.filterNotNull()
            .sortedByDescending { it.published }
            .toMutableList()).apply { add(0, FakeData().fakeNews) }

    }

    /**
     * Returns six episodes in insertion order, episode0 to episode5, none bookmarked. Each
     * published value is OffsetDateTime.now() evaluated per episode on every call, so timestamps
     * differ between calls and may differ slightly between entries.
     */
    fun loadFakeDataList(): List<Episode> {
        customLog("MilaRelDiamondApp", "loadFakeDataList()")

        val fakeEpisodeMediaItemList: MutableList<Episode> = mutableListOf()

        // uri is the bare episodeN key, while podcastUri carries the fakeUri scheme with the same
        // index. mediaAsset names an mp3 file, and podcastImageResId is null, so no drawable is
        // attached.
        fakeEpisodeMediaItemList += Episode(
            uri = "episode0",
            podcastUri = "fakeUri://episode/0",
            podcastImageResId = null,
            mediaAsset = "207TooMuchInformation.mp3",
            title = "اطلاعات بیش از حد",
            subtitle = "خلاصه کتاب: Too Much Information",
            summary = "In this episode, Romain, Chet and Tor talked with Mady Melor and Artur Tsurkan from the System UI team about... Bubbles!",
            published = OffsetDateTime.now(),
            duration = Duration.ofSeconds(60),
            isBookmarked = false
        )

        fakeEpisodeMediaItemList += Episode(
            uri = "episode1",
            podcastUri = "fakeUri://episode/1",
            podcastImageResId = null,
            mediaAsset = "206HowIBuiltThis.mp3",
            title = "روش موفقیت من",
            subtitle = "خلاصه کتاب: How I Built This",
            summary = "In this episode, Romain, Chet and Tor talked with Mady Melor and Artur Tsurkan from the System UI team about... Bubbles!",
            published = OffsetDateTime.now(),
            duration = Duration.ofSeconds(60),
            isBookmarked = false
        )

        // Durations vary across the list: 60 s for episode0 and episode1, 35 min here, and 2 h for
        // episode3 to episode5.
        fakeEpisodeMediaItemList += Episode(
            uri = "episode2",
            podcastUri = "fakeUri://episode/2",
            podcastImageResId = null,
            mediaAsset = "163YourBusinessIsaLeakyBucket.mp3",
            title = "بیزنس تون نشتی داره!",
            subtitle = "خلاصه کتاب: Your Business is leaking",
            summary = "In this episode, Romain, Chet and Tor talked with Mady Melor and Artur Tsurkan from the System UI team about... Bubbles!",
            published = OffsetDateTime.now(),
            duration = Duration.ofMinutes(35),
            isBookmarked = false
        )

        fakeEpisodeMediaItemList += Episode(
            uri = "episode3",
            podcastUri = "fakeUri://episode/3",
            podcastImageResId = null,
            mediaAsset = "202TheOneThing.mp3",
            title = "آن یک چیز",
            subtitle = "خلاصه کتاب: The One Thing",
            summary = "In this episode, Romain, Chet and Tor talked with Mady Melor and Artur Tsurkan from the System UI team about... Bubbles!",
            published = OffsetDateTime.now(),
            duration = Duration.ofHours(2),
            isBookmarked = false
        )

        fakeEpisodeMediaItemList += Episode(
            uri = "episode4",
            podcastUri = "fakeUri://episode/4",
            podcastImageResId = null,
            mediaAsset = "TheArtofImpossible.mp3",
            title = "هنر غیرممکن",
            subtitle = "خلاصه کتاب: The Art of Impossible",
            summary = "In this episode, Romain, Chet and Tor talked with Mady Melor and Artur Tsurkan from the System UI team about... Bubbles!",
            published = OffsetDateTime.now(),
            duration = Duration.ofHours(2),
            isBookmarked = false
        )
        fakeEpisodeMediaItemList += Episode(
            uri = "episode5",
            podcastUri = "fakeUri://episode/5",
            podcastImageResId = null,
            mediaAsset = "164HiringandFiring.mp3",
            title = "استخدام و اخراج",
            subtitle = "خلاصه کتاب: Hiring and Firing",
            summary = "In this episode, Romain, Chet and Tor talked with Mady Melor and Artur Tsurkan from the System UI team about... Bubbles!",
            published = OffsetDateTime.now(),
            duration = Duration.ofHours(2),
            isBookmarked = false
        )

        // filterNotNull and toList produce a new read-only List; because no entry is null, the
        // result still holds all six episodes.
        return fakeEpisodeMediaItemList.filterNotNull().toList()
    }

    /**
     * duration is 1000 s (16 min 40 s).
     */
    val previewPlayerUiState: PlayerUiState =
        PlayerUiState(
            title = "سمینار استاد نمونه درباره مدیریت کسب‌وکار",
            duration = Duration.ofSeconds(1000),
            subTitle = "خلاصه کتاب‌های عضویت الماسی",
            podcastImageUrl = "dummyURL",
            podcastImageResId = R.drawable.theonethinggarywkeller
        )

    /**
     * Single preview episode. Unlike the loadFakeDataList entries, it sets a drawable and omits
     * duration and isBookmarked, leaving their defaults. Its published time is taken once, when
     * FakeData is constructed.
     */
    val previewEpisode: Episode =
        Episode(
            uri = "fakeUri://episode/1",
            podcastUri = "fakeUri://",
            mediaAsset = "TheArtofImpossible.mp3",
            title = "آن یک چیز",
            subtitle = "خلاصه کتاب: The One Thing",
            summary = "In this episode, Romain, Chet and Tor talked with Mady Melor and Artur Tsurkan from the System UI team about... Bubbles!",
            published = OffsetDateTime.now(),
            podcastImageResId = R.drawable.theonethinggarywkeller
        )
}
