package com.tortanix.android.entity

import com.google.gson.annotations.SerializedName

/**
 * A repository as the GitHub REST API returns it (Gson keys in snake_case). UserReposDao_Impl
 * stores one per row of user_repos, with owner and license kept as JSON text through
 * ReposPersistentConverter; the constructor order is the one that file calls.
 */
data class Repo(
    val id: Long,
    @SerializedName("node_id")
    val nodeId: String,
    val name: String,
    @SerializedName("full_name")
    val fullName: String,
    @SerializedName("private")
    val isPrivate: Boolean,
    val owner: RepoOwner,
    @SerializedName("html_url")
    val htmlUrl: String,
    val description: String?,
    val fork: Boolean,
    val url: String,
    @SerializedName("forks_url")
    val forksUrl: String,
    @SerializedName("keys_url")
    val keysUrl: String,
    @SerializedName("collaborators_url")
    val collaboratorsUrl: String,
    @SerializedName("teams_url")
    val teamsUrl: String,
    @SerializedName("hooks_url")
    val hooksUrl: String,
    @SerializedName("issue_events_url")
    val issueEventsUrl: String,
    @SerializedName("events_url")
    val eventsUrl: String,
    @SerializedName("assignees_url")
    val assigneesUrl: String,
    @SerializedName("branches_url")
    val branchesUrl: String,
    @SerializedName("tags_url")
    val tagsUrl: String,
    @SerializedName("blobs_url")
    val blobsUrl: String,
    @SerializedName("git_tags_url")
    val gitTagsUrl: String,
    @SerializedName("git_refs_url")
    val gitRefsUrl: String,
    @SerializedName("trees_url")
    val treesUrl: String,
    @SerializedName("statuses_url")
    val statusesUrl: String,
    @SerializedName("languages_url")
    val languagesUrl: String,
    @SerializedName("stargazers_url")
    val stargazersUrl: String,
    @SerializedName("contributors_url")
    val contributorsUrl: String,
    @SerializedName("subscribers_url")
    val subscribersUrl: String,
    @SerializedName("subscription_url")
    val subscriptionUrl: String,
    @SerializedName("commits_url")
    val commitsUrl: String,
    @SerializedName("git_commits_url")
    val gitCommitsUrl: String,
    @SerializedName("comments_url")
    val commentsUrl: String,
    @SerializedName("issue_comment_url")
    val issueCommentUrl: String,
    @SerializedName("contents_url")
    val contentsUrl: String,
    @SerializedName("compare_url")
    val compareUrl: String,
    @SerializedName("merges_url")
    val mergesUrl: String,
    @SerializedName("archive_url")
    val archiveUrl: String,
    @SerializedName("downloads_url")
    val downloadsUrl: String,
    @SerializedName("issues_url")
    val issuesUrl: String,
    @SerializedName("pulls_url")
    val pullsUrl: String,
    @SerializedName("milestones_url")
    val milestonesUrl: String,
    @SerializedName("notifications_url")
    val notificationsUrl: String,
    @SerializedName("labels_url")
    val labelsUrl: String,
    @SerializedName("releases_url")
    val releasesUrl: String,
    @SerializedName("deployments_url")
    val deploymentsUrl: String,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("updated_at")
    val updatedAt: String,
    @SerializedName("pushed_at")
    val pushedAt: String,
    @SerializedName("git_url")
    val gitUrl: String,
    @SerializedName("ssh_url")
    val sshUrl: String,
    @SerializedName("clone_url")
    val cloneUrl: String,
    @SerializedName("svn_url")
    val svnUrl: String?,
    val homepage: String?,
    val size: Int,
    @SerializedName("stargazers_count")
    val stargazersCount: Int,
    @SerializedName("watchers_count")
    val watchersCount: Int,
    val language: String?,
    @SerializedName("has_issues")
    val hasIssues: Boolean,
    @SerializedName("has_projects")
    val hasProjects: Boolean,
    @SerializedName("has_downloads")
    val hasDownloads: Boolean,
    @SerializedName("has_wiki")
    val hasWiki: Boolean,
    @SerializedName("has_pages")
    val hasPages: Boolean,
    @SerializedName("forks_count")
    val forksCount: Int,
    @SerializedName("mirror_url")
    val mirrorUrl: String?,
    @SerializedName("open_issues_count")
    val openIssuesCount: Int,
    val license: License?,
    val forks: Int,
    @SerializedName("open_issues")
    val openIssues: Int,
    val watchers: Int,
    @SerializedName("default_branch")
    val defaultBranch: String?
) {
    /**
     * Position in the response, used to keep the stored order. Declared in the body, so equals,
     * hashCode and copy ignore it. Starts at -1.
     */
    var indexInSortResponse: Int = -1
}
